/*
 * Application subclass that sets up the app's libraries when the process starts: Firebase,
 * AppMetrica analytics, the Dagger module, Hawk storage and the default Realm configuration, in
 * that order. The companion holds the AppModule built in onCreate and a lazily built Dagger
 * component that reads it. Because of this, appComponent must not be accessed before onCreate has
 * set the module.
 */
package ris.chulakov.ru.ris

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.StrictMode
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.orhanobut.hawk.Hawk
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.realm.Realm
import io.realm.RealmConfiguration
import java.lang.ref.WeakReference
import ris.chulakov.ru.ris.dagger.AppModule
import ris.chulakov.ru.ris.dagger.DaggerRisAppComponent
import ris.chulakov.ru.ris.dagger.RisAppComponent

class RisApplication : MultiDexApplication() {

    companion object {

        private lateinit var _appModule: AppModule

        val appModule: AppModule
            get() = _appModule

        // Built on first access, after the module has been created in onCreate
        private val _appComponent: RisAppComponent by lazy {
            DaggerRisAppComponent
                    .builder()
                    .appModule(appModule)
                    .build()
        }

        @JvmStatic
        val appComponent: RisAppComponent
            get() = _appComponent
    }

    private fun initializeYandexMetrica() {
        val config = YandexMetricaConfig.newConfigBuilder(
                getString(R.string.yandex_metrica_api_key))
                .build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)
    }

    /**
     * A weak reference does not keep the drawable from being garbage collected, so readers must
     * handle both a null field and a cleared reference.
     */
    var imageCache: WeakReference<Drawable>? = null

    override fun onCreate() {
        super.onCreate()


        val context: Context = this


        FirebaseApp.initializeApp(context)

        initializeYandexMetrica()

        initDagger()

        // The thread policy is widened to permit disk writes only around Hawk's setup and is then
        // restored, so the rest of the main thread keeps the previous policy.
        val old = StrictMode.getThreadPolicy()
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(old)
                .permitDiskWrites()
                .build())
        Hawk.init(context).build()
        StrictMode.setThreadPolicy(old)

        // Initialize Realm Config
        Realm.init(context)
        // Schema version 2. If stored data would need a migration, the Realm file is deleted
        // instead of migrated, and its local data is lost.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build())
    }

    private fun initDagger() {
        var start = System.currentTimeMillis()
        // Assigns the lateinit field. Reading appModule, or building the component, before this
        // line throws UninitializedPropertyAccessException.
        _appModule = AppModule(this)
        var end = System.currentTimeMillis()
    }
}
