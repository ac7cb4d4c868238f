/*
 * Drives LoginActivity under Robolectric through requesting an SMS code, entering it and
 * registering an unknown phone, then checks the results in UserPreferences or in the latest
 * dialog. Each test builds the activity, through requestCode or directly, and stores it in login,
 * which every view helper reads. Every step waits with waitUntil for a text to show in the window
 * or dialog before it goes on. The correct code is read from TestBackend.server.lastCode for the
 * phone in its +7 form.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.profile.login.LoginActivity
import ris.chulakov.ru.ris.waitUntil
import java.time.Duration

/** Job 14: sign-in by the SMS code, and registration of a phone the backend doesn't know. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun setUp() {
        // The value is unused; the read is there only for whatever setup accessing the server
        // triggers, and it happens before installProviders and before any activity is built.
        TestBackend.server
        installProviders()
    }

    /**
     * Set only by requestCode or by a test that builds the activity itself, so any helper called
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var login: LoginActivity

    private fun shown(text: String) = login.window.decorView.texts().any { it.text.toString() == text }

    /**
     * Only the most recent dialog is searched; with no dialog the chain yields null, orEmpty turns
     * it into an empty list, and the answer is false rather than a crash.
     */
    private fun errorShown(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.texts().orEmpty().any { it.text.toString() == text }

    /**
     * The !! throws NullPointerException when the id is not in the activity's current layout.
     */
    private fun <T : View> view(id: Int): T = login.findViewById<T>(id)!!

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun requestCode(digits: String) {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { shown("Получить код") }
        type(R.id.phone, digits)
        login.window.decorView.tap("Получить код")
        waitUntil { shown("Введите код из SMS") }
    }

    @Test
    fun aKnownPhoneSignsInWithItsCodeAfterAWrongOneIsRefused() {
        requestCode("9000000001")
        // The phone is typed as ten digits without a prefix, but the code is looked up under "+7"
        // plus those digits, e.g. "+79000000001".
        val code = TestBackend.server.lastCode("+79000000001")!!
        val resend = view<Button>(R.id.btn_send_code_again)
        assertFalse(resend.isEnabled)
        // The resend button is disabled right after the request; idling the main looper for 61
        // simulated seconds must enable it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)

        // Raises only the first digit by one, modulo 10, so the code always differs: "4821"
        // becomes "5821" and "9821" becomes "0821".
        type(R.id.codeInputView, "${(code[0].digitToInt() + 1) % 10}${code.drop(1)}")
        waitUntil { errorShown("Неверный код. Осталось попыток: 2") }
        // A refused code must leave no access token stored.
        assertNull(UserPreferences.accessToken)

        type(R.id.codeInputView, code)
        // The activity finishing is the sign that sign-in succeeded.
        waitUntil { login.isFinishing }
        assertEquals("Анна Смирнова", UserPreferences.userName)
    }

    /** An unknown phone gets its code, then fills and sends the registration form. */
    private fun register(digits: String, name: String, email: String) {
        requestCode(digits)
        type(R.id.codeInputView, TestBackend.server.lastCode("+7$digits")!!)
        waitUntil { shown("Регистрация") }

        type(R.id.nameRegister, name)
        type(R.id.emailRegister, email)
        login.window.decorView.tap("Я принимаю пользовательское соглашение")
        login.window.decorView.tap("Зарегистрироваться")
    }

    @Test
    fun anUnknownPhoneRegistersAndIsSignedInWithItsEmail() {
        register("9005550101", "Иван", "ivan@example.ru")

        waitUntil { login.isFinishing }
        assertEquals("Иван", UserPreferences.userName)
        assertEquals("ivan@example.ru", UserPreferences.email)
    }

    @Test
    fun aRegistrationTheBackendRefusesShowsItsError() {
        // A name of a single space passes the form but must bring back the "Укажите имя" error in
        // a dialog.
        register("9005550404", " ", "ivan@example.ru")
        waitUntil { errorShown("Укажите имя") }
    }

    @Test
    fun anEmptyPhoneIsRefusedWithItsError() {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { shown("Получить код") }
        // Sends the keyboard's Done action with the phone field still empty.
        view<EditText>(R.id.phone).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { errorShown("Введите номер телефона в формате +7 XXX XXX XX XX") }
    }
}
