/*
 * An Activity base class that runs update housekeeping in onCreate after the subclass's
 * initContent. It stores the request settings in MPreference and starts DownloadService when the
 * update interval has passed or a stored version code was found. It requires a non-zero build time
 * resource. It then may show UpdatePrompt from cached JSON, depending on a "later" counter.
 */
package app.update2

import elvibex.office.viewer.filereader.R

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.voice.VoiceMuteChecker
import crash.reportException
import dialog.UpdatePrompt
import helper.DipsCheckReporter
import helper.PackageChecker
import ltd.sd.common.core.service.DownloadService
import org.json.JSONObject
import prefs.MPreference
import strings.StringLookup

/**
 * 更新相关的 Activity。
 */
abstract class UpdateBaseActivity : AppCompatActivity() {
    /**
     * 返回是否启用更新检查
     */
    open fun isUpdateCheckEnabled(): Boolean {
        return true
    }

    /**
     * 在更新检查开始前调用
     */
    abstract fun initContent()

    /**
     * initContent runs first, so the subclass's content is set up before any update checks.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContent()
        if (isUpdateCheckEnabled()) {
            val serverUrl = StringLookup.lookup("", "")
            val context: Context = applicationContext
            VoiceMuteChecker.voiceMuted = false


            // 配置服务器 URL
            try {
                // Setup runs only when no server URL has been stored yet. Its errors are printed
                // and ignored.
                if (!MPreference.get(context).contains("server_url")) {
                    DipsCheckReporter.setup(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A non-empty lookup result overwrites the stored server URL on every launch.
            if (!serverUrl.equals("")) {
                MPreference.get(context).edit().putString("server_url", serverUrl)
                    .apply()
            }

            MPreference.get(context).edit().putInt("request_version", 2).apply()
            MPreference.get(context).edit().putString("extends_request_data", null).apply()


            // A non-zero stored app_version_code is reset to 0 and yields true. On a later launch
            // it then reads 0 and yields false, unless the key is written again.
            val isVersionCodeChanged = try {
                val oldCode = MPreference.get(context).getInt("app_version_code", 0)
                if (oldCode != 0) {
                    MPreference.get(context).edit().putInt("app_version_code", 0)
                        .apply()
                    true
                } else {
                    false
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }

            // 检查是否需要更新
            try {
                val last = MPreference.get(context).getLong("last_post_time", 0)
                val current = System.currentTimeMillis()
                // The interval is stored in days. The default of 5 gives 5 × 86,400,000 =
                // 432,000,000 ms.
                val ms =
                    MPreference.get(context).getInt("update_interval", 5) * 24L * 60 * 60 * 1000
                // 超过间隔或版本号变化时启动 DownloadService
                if (current - (last + ms) > 0 || isVersionCodeChanged) {
                    context.startService(Intent(context, DownloadService::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 验证构建时间配置
            val buildTime = context.resources.getInteger(R.integer.update_build_time)
            // A zero build time throws out of onCreate, so the resource must be set.
            if (buildTime == 0) {
                throw IllegalArgumentException("Please set build_time in app build.gradle.")
            }

            // 处理更新检查计数
            val count = MPreference.get(this).getInt("update_later_count", 0)
            // The prompt is considered only when the counter is 0 or 6. Values 1 to 5 are raised
            // by one. Values of 7 or more are left as they are.
            if (count == 0 || count == 6) {
                val info = MPreference.get(this).getString("updateinfoCode", "")
                if (info != null && !info.equals("")) {
                    try {
                        val json = JSONObject(info)
                        // SDK >= 30 或目标包未安装时才继续
                        if (Build.VERSION.SDK_INT >= 30 || !PackageChecker.isInstalled(
                                this,
                                json.getString("package")
                            )
                        ) {
                            // 检查更新类型
                            val type = json.getInt("type")
                            // Only update types 1 and 3 can lead to a prompt.
                            if (type == 1 || type == 3) {
                                val newCode = json.getInt("update_ver")
                                val oldCode =
                                    MPreference.get(this).getInt("update_version", 0)
                                // The prompt shows only when update_ver is greater than the stored
                                // update_version, which defaults to 0.
                                if (newCode > oldCode) {
                                    val marketUrl = json.optString("url_market")
                                    val info1 = json.optString("info")
                                    val title = json.optString("title")
                                    UpdatePrompt.show(this, marketUrl, title, info1, newCode)
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        // Bad or missing JSON fields end the check here and are reported.
                        t.reportException()
                    }
                }
            } else if (count < 7) {
                MPreference.get(this).edit().putInt("update_later_count", count + 1).apply()
            }
        }
    }
}
