package com.quareza.zhuawawa.me.bean

/**
 * 描述:联系客服列表：手机、QQ、微信
 */
class CustomerBean(var phone:String,
              var qq:String,
              var weChat:String
) {
}
