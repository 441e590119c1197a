/*
 * Pager adapter over fragment and tab-title lists that are fixed at construction. The page count
 * follows the fragment list, and a title is looked up at the same position. If the title list is
 * shorter than the fragment list, the remaining pages get empty titles.
 */
package pageradapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentTabAdapter : FragmentPagerAdapter {
  private var fragments: List<Fragment>? = null
  private var titles: List<String>? = null

  constructor(fm: FragmentManager , fragments: List<Fragment> , titles:List<String> ) : super(fm) {
    this.fragments = fragments
    this.titles = titles
  }
  /**
   * Returns null for a position at or past the list's size instead of throwing.
   */
  override fun getItem(position: Int): Fragment? {
    return if (fragments != null && fragments!!.size > 0 && position < fragments!!.size
      ) fragments!!.get(position)
    else
      null
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return if (titles != null && titles!!.size > 0 && position < titles!!.size)
      titles!!.get(position)
    else
      ""
  }

  override fun getCount(): Int {
    return if (fragments != null) fragments!!.size else 0
  }
}
