/*
 * Base fragment that keeps the Context from onAttach until onDetach and exposes it as hostContext.
 * It starts activities with an optional bundle under the "data" key and calls the releaseViews
 * hook after its view is destroyed.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

open class BaseFragment : Fragment() {
  private var context: Context? = null
  private val viewCache: MutableMap<Int, View> = mutableMapOf()

  val hostContext: Context?
    get() = context

  override fun onAttach(context: Context) {
    super.onAttach(context)
    this.context = context
  }

  override fun onDetach() {
    super.onDetach()
    this.context = null
  }

  protected fun launchActivity(context: Context?, bundle: Bundle?, claz: Class<*>) {
    // Throws NullPointerException when context is null, for example when hostContext is passed
    // while the fragment is detached.
    val intent = Intent(context!!, claz)
    if (bundle != null) {
      intent.putExtra("data", bundle)
    }
    startActivity(intent)
  }

  protected fun openActivity(context: Context?, claz: Class<*>) {
    launchActivity(context, null, claz)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    releaseViews()
  }

  /**
   * Subclasses release what their views hold here.
   */
  open fun releaseViews() {
  }
}
