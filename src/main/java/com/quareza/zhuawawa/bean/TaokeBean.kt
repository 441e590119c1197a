package com.quareza.zhuawawa.bean

/**
 * Description : 淘宝客
 */
data class TaokeBean(var num_iid: String,//商品ID
                     var item_url: String,//商品详情连接
                     var pict_url: String,//商品主图
                     var reserve_price: String,//商品价格
                     var zk_final_price_wap: String,//折扣价格
                     var status: String,//状态
                     var title: String)//商品标题
