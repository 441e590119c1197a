/*
 * Base for screens that sets up each activity in a fixed order. The subclass's initView supplies a
 * layout id, and the base inflates it and binds views with ButterKnife. It then overlays a hidden
 * centered ProgressBar and reads the "data" bundle into extras. Next it runs the initParams and
 * initData hooks and registers with the ResetApplication until onDestroy removes it. On API 26
 * only, a translucent or floating activity has its orientation unlocked by reflection, and its
 * orientation requests are dropped.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import butterknife.ButterKnife
import butterknife.Unbinder
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.splash.LoginListActiviy

abstract class BaseActivity : AppCompatActivity() {
  private var unbinder: Unbinder? = null
  private var app: ResetApplication? = null

  protected var extras: Bundle? = null

  private val viewCache = mutableMapOf<Int, View>()

  protected var layoutResId: Int? = null
  protected var progressBar: ProgressBar? = null
  protected var activity: AppCompatActivity? = null
  /**
   * Adds the bar to the android.R.id.content FrameLayout, wrap-sized and centered, so it floats
   * over the inflated layout; it starts GONE, and a null drawable keeps the theme's default
   * indeterminate look.
   */
  protected fun addProgressBar(activity: AppCompatActivity, drawable: Drawable?): ProgressBar {
    val rootLayout = activity.findViewById<FrameLayout>(android.R.id.content)
    val params = FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT,
      FrameLayout.LayoutParams.WRAP_CONTENT
    )

    params.gravity = Gravity.CENTER

    val progressBar = ProgressBar(activity)
    progressBar.visibility = View.GONE
    progressBar.layoutParams = params

    if (drawable != null) {
      progressBar.indeterminateDrawable = drawable
    }

    rootLayout.addView(progressBar)
    return progressBar
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate so the orientation is already unspecified when the activity is
    // created; the check matches API 26 exactly, not later levels.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      if (isTranslucentOrFloating) {
        unlockOrientation()
      }
    }
    super.onCreate(savedInstanceState)
    // initView must call setLayoutResId; a null layoutResId makes the !! on the next line throw
    // NullPointerException.
    initView()
    setContentView(layoutResId!!)
    // Binding needs the content view inflated, so it follows setContentView; the Unbinder is kept
    // for onDestroy.
    unbinder = ButterKnife.bind(this)

    progressBar = addProgressBar(this, null)

    activity = this

    // Null when the starting intent had no "data" bundle, as with openActivity.
    extras = intent.getBundleExtra("data")
    initParams()
    initData()
    if (app == null) {
      app = application as ResetApplication
    }
    attachToApp()
  }

  override fun onDestroy() {
    // Unregisters before the framework teardown; views are unbound only after super.onDestroy.
    detachFromApp()
    super.onDestroy()
    if (unbinder != null) {
      unbinder!!.unbind()
    }
  }

  /**
   * On API 26 a translucent or floating activity ignores every orientation request, so its
   * orientation stays unspecified.
   */
  override fun setRequestedOrientation(requestedOrientation: Int) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      if (isTranslucentOrFloating) {
        return
      }
    }
    super.setRequestedOrientation(requestedOrientation)
  }

  protected fun launchActivity(context: Context, bundle: Bundle?, claz: Class<*>) {
    val intent = Intent(context, claz)
    if (bundle != null) {
      intent.putExtra("data", bundle)
    }
    startActivity(intent)
  }

  protected fun openActivity(context: Context, claz: Class<*>) {
    launchActivity(context, null, claz)
  }

  protected fun showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
  }

  abstract fun initView()

  open fun initParams() {}

  open fun initData() {}

  fun setLayoutResId(id: Int) {
    layoutResId = id
  }

  fun findProgressBar(): ProgressBar? = progressBar

  fun getLoadingBar(): View? = progressBar

  fun loadingBar(): View? = progressBar

  fun progressView(): View? = progressBar

  fun currentActivity(): Context? = activity

  fun showError(msg: String?) {
    if (msg != null) {
      showToast(msg)
    }
  }

  fun autoLogin() {
    openLoginList()
  }

  fun attachToApp() {
    if (app != null) {
      app!!.addActivity(activity)
    }
  }

  fun detachFromApp() {
    if (app != null) {
      app!!.removeActivity(activity)
    }
  }

  fun notifyAppReset() {
    if (app != null) {
      app!!.finishAll()
    }
  }

  protected fun openLoginList() {
    openActivity(this, LoginListActiviy::class.java)
  }

  // Android O fix bug orientation
  open fun unlockOrientation(): Boolean {
    var flag = false
    try {
      // Sets screenOrientation on the private mActivityInfo field to unspecified; returns true
      // only when no exception was thrown, otherwise prints the stack trace and returns false.
      val field = Activity::class.java.getDeclaredField("mActivityInfo")
      field.isAccessible = true
      val activityInfo = field.get(this) as ActivityInfo
      activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
      field.isAccessible = false
      flag = true
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return flag
  }

  open val isTranslucentOrFloating: Boolean
    get() {
      var isTranslucentOrFloating = false
      try {
        // Resolves the internal Window styleable against this activity's theme and passes it to
        // ActivityInfo's static isTranslucentOrFloating; any reflection failure leaves the result
        // false.
        val styleableClass = Class.forName("com.android.internal.R\$styleable")
        val windowStyleable = styleableClass.getField("Window").get(null) as IntArray
        val a = this@BaseActivity.obtainStyledAttributes(windowStyleable)
        val m = ActivityInfo::class.java.getMethod(
          "isTranslucentOrFloating",
          TypedArray::class.java
        )
        m.isAccessible = true
        isTranslucentOrFloating = m.invoke(null, a) as Boolean
        m.isAccessible = false
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return isTranslucentOrFloating
    }
}
