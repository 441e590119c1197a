/*
 * Tracking reply: result, its trail list and each entry's status may each be null.
 */
package com.quareza.zhuawawa.bean

import java.util.ArrayList

/**
 * Description : 快递查询结果（result.list 为物流轨迹）
 */
class KuaidiBean(var result: ResultBean?) {

    class ResultBean(var list: ArrayList<ListBean>?) {

        class ListBean(var status: String?)
    }
}
