/*
 * Send-code state holding seconds and times values, compared by value as a data class.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

data class CodeSentCommand(
    val seconds: Long,
    val times: Int
) : SendCodeCommand()
