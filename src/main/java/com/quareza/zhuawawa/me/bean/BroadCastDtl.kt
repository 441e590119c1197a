package com.quareza.zhuawawa.me.bean

/**
 * 描述:系统广播详情
 */
class BroadCastDtl(var name:String,//广播标题
              var crtTime:String,//发布时间
              var description:String//广播内容
) {
}
