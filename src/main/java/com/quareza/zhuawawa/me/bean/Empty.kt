package com.quareza.zhuawawa.me.bean

import com.quareza.zhuawawa.bean.BaseBean

/**
 *
 * des:占位类
 */
class Empty: BaseBean() {
}
