/*
 * Carries one page of the user's dolls plus balance, express fee and free count; only the nested
 * Doll entries implement Serializable.
 */
package com.quareza.zhuawawa.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Description : 我的娃娃
 */
class MyDollBean(var balance: Float,
                 var expressFee: Float,
                 var totalPages: Int,
                 var hasNext: Boolean,
                 var freeCount: Int,
                 var voList: ArrayList<Doll>){
     /**
      * Nested, not inner: a Doll holds no reference to its MyDollBean.
      */
     class Doll(var diamonds: Int,
                    var id: Int,
                    var machineImage: String,
                    var machineName: String,
                    var createDatetime: String,
           //记录当前位置选中状态

                    var checked: Boolean) : Serializable
}
