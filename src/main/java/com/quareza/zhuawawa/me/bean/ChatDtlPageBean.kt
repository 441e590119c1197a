/*
 * Holds one page of chat messages: the page count and this page's messages.
 */
package com.quareza.zhuawawa.me.bean

/**
 * 聊天记录
 */
data class ChatDtlPageBean(var totalPages: Int,
                           var voList: ArrayList<ChatDtlBean>
) {
    /**
     * One message from sendmemberid to recvmemberid, with both times kept as strings.
     */
    data class ChatDtlBean(
        var id:Int,//id
        var crtTime:String,//创建时间
        var mdfTime:String,//修改时间
        var sendmemberid:Int,//发送消息会员ID
        var recvmemberid:Int,//接收消息会员ID
        var msg:String//消息内容
    ) {
    }
}
