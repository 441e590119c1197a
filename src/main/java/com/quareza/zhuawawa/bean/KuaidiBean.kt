package com.quareza.zhuawawa.bean

import java.util.ArrayList

/**
 * Description : 快递查询结果（status "0" 为成功，result.list 为物流轨迹）
 */
class KuaidiBean(var status: String?,
                 var msg: String?,
                 var result: ResultBean?) {

    class ResultBean(var number: String?,
                     var type: String?,
                     var list: ArrayList<ListBean>?) {

        class ListBean(var time: String?,
                       var status: String?)
    }
}
