/*
 * Holds the server base URLs and the relative request paths that the HTTP code joins to them, with
 * a few login-type and payment-channel codes. The base URLs are @JvmField vars, so Java code reads
 * them as plain static fields and they can be reassigned while the app runs. The paths are const
 * vals, so they can go wherever a compile-time constant is required, such as annotation arguments.
 * The paths have no leading slash and each base URL ends with "/", so joining them gives one clean
 * separator.
 */
package com.quareza.zhuawawa.http.common

object CommonApi {
    /**
     * 七牛云存储的前置url
     */
    @JvmField
    var QI_NIU_BASE_URL = "http://203.0.113.10:8000/"
    /**
     * 隐私协议网页
     */
    @JvmField
    var AGREEMENT_URL = "http://dollgame.example/h5/secret1.html"
    /**
     * Payment channel codes. The first two values equal their names, but PAY_ALI holds
     * "PAY_ALI_HK", so code that uses PAY_ALI sends that longer string.
     */
    const val PAY_WX_PUB_NLB = "PAY_WX_PUB_NLB"
    const val PAY_WX = "PAY_WX"
    const val PAY_ALI = "PAY_ALI_HK"
    //服务器基地址

    @JvmField
    var BASE_URL = "https://203.0.113.10/zhuawawa/"
    //聊天服务器地址
    @JvmField
    var PHP_BASE_URL = "http://203.0.113.20/"
    //快递查询接口与快递查询页面（TestKuaidiActivity）
    @JvmField
    var KUAIDI_BASE_URL = "https://kdwlcxf.market.alicloudapi.com/"
    /**
     * Unlike KUAIDI_BASE_URL just above, this is a page address rather than an API base.
     */
    @JvmField
    var KUAIDI_PAGE_URL = "https://m.kuaidi100.com/"
    /**
     * 用户信息的key
     */
    const val USERINFO = "userInfo"//登录后保存用户信息
    /**
     * 获取token
     */
    const val getUpLoadToken = "core/pictures/qiniu/zhuawawa"//获取上传图片的token
    /**
     * 登录验证操作
     */
    const val login = "ums/login"//登录
    /**
     * Logout and register share the "ums/" prefix with login.
     */
    const val logout = "ums/logout"//退出
    const val register = "ums/register"//注册
    /**
     * 获取娃娃信息
     */
    const val getDollList = "front/machine/machineList2Full"//娃娃列表
    /**
     * These are channel-suffixed copies of the list and search paths. Callers pick which one to
     * request, and the suffixes must stay exactly as written because they are part of the path.
     */
    const val getDollListxszwwoppo = "front/machine/machineList2Fullxszwwoppo"//娃娃列表oppo
    const val getDollSearchList = "front/machine/machineSearchListFull"//娃娃搜索列表
    const val getDollSearchListpianyifeilingshi = "front/machine/machineSearchListFullpianyifeilingshi"//娃娃搜索列表片翼飞凌拾
    const val getTaokeList = "front/machine/taokeList"//娃娃分类列表
    /**
     * "{id}" is a placeholder that must be replaced with the machine id before the request is
     * sent; for example, id 42 gives "front/machine/42".
     */
    const val machineDetail = "front/machine/{id}"//娃娃详情
    /**
     * 钻石
     */
    const val diamondDtl = "front/memberAccount/accountDetails"//钻石明细
    const val getDiamonds = "front/memberAccount/payDetails"//钻石列表

    const val getPop = "activity/pop"//弹框广告栏,优惠券
    const val getWechat = "core/common/dd/datadicts/wechat"//维信
    /**
     * 用户信息
     */
    const val personalInfo = "front/member/personalCenter"//个人信息
    const val editMemberInfo = "front/member/editMemberInfo"//修改个人信息,昵称、性别
    const val updateHead = "front/member"
    /**
     * These ".php" paths are shaped differently from the rest, which are folder-style resource
     * paths.
     */
    const val updMysqlData = "updMysqlData.php"//修改昵称

    /**
     * 广播视频
     */
    const val catchRecord = "front/captureRecord/dollRecord"//抓取记录
    const val broadcastDtl = "cms/advertisements/advertisemenDetail"//广播详情
    const val successRecord = "front/memberDoll/successRecord"//成功抓取记录
    const val userSign = "front/memberSign/userSign"//用户签到
    const val prizeCount = "front/memberSign/diamondsNumber"//幸运值
    const val transmitAward = "front/memberSign/transmitAward"//赠送次数
    const val queryInviteMember = "front/memberSign/queryInviteMember"//查询用鲜花数量
    const val queryWechatMember = "front/memberSign/queryWechatMember"
    const val insertWechatMember = "front/memberSign/insertWechatMember"//添加邀请码
    const val userAward = "front/memberSign/newUserAward"//领取新人礼
    const val insMysqlData = "insMysqlData.php"
    const val getMysqlData = "getMysqlData.php"
    const val getMysqlDataOne = "getMysqlDataOne.php"
    const val getSignDetail = "front/memberSign/querySignDetail"//记录表
    const val updateMsgTime = "front/member/updateMsgTime"//修改第一次时间
    /**
     * 娃娃
     */
    const val myDoll = "front/memberDoll/myDoll"//我的娃娃
    const val myOrders = "front/sendRecord/myOrder"//我的快递
    const val convertDiamon = "front/memberAccount/exchangeDiamonds"//兑换
    const val sendDoll = "front/sendRecord/dollSendRemark"//发货

    const val getQueryMachineBySetInMysqlSearchvip = "front/machine/queryMachineBySetInMysqlSearchvip"

    /**
     * This path already carries a query string. Any further parameters must be added with "&",
     * because a second "?" would become part of the value.
     */
    const val tabdot = "front/member/tabdotmemberid?dotid=888896"

    const val getQueryMachineBySetInMysqlSearchhuawei="front/machine/queryMachineBySetInMysqlSearchhuawei"

    /**
     * 地址
     */
    const val getAllAreas = "core/adminAreas/all"//所有地理位置
    const val defualtAdress = "front/memberAddress/setDefaultAddress"//设置成默认地址
    const val addressList = "front/memberAddress/userAddress"//查询所有地址
    const val saveAddress = "front/memberAddress/addAddress"//保存地址
    const val updateAddress = "front/memberAddress/modifyAddress"//修改地址
    const val getAddressById = "front/memberAddress/getAddress"//由ID获取地址
    const val getDefAddress = "front/memberAddress/getDefaultAddress"//获取用户默认地址
    const val cancelAdress = "front/memberAddress/cancelDefault"  //取消默认地址
    const val deleteAddres = "front/memberAddress/deleteAddress"  //删除地址
    /**
     * 其他
     */
    const val aboutUs = "front/message/officialNews"//关于我们
    const val rules = "front/message/getPolicy"//游戏规则
    const val exchangeDoll = "front/memberAccount/exchangeDoll"//兑换娃娃
    const val advice = "front/message/feedBack"//问题反馈
    const val customerServer = "front/message/customerServer"//在线客服,一键复制功能
    const val getVersionInfo = "front/appVersion"//版本更新

    /**
     * The datadicts paths all share the prefix "core/common/dd/datadicts/" followed by a
     * dictionary key. Keys such as "baaner_img_zhuawawa" are sent exactly as spelled, so
     * correcting the spelling would change the path that is requested.
     */
    const val getBannerImg = "core/common/dd/datadicts/baaner_img_zhuawawa"
    const val getBannerImgVivo = "core/common/dd/datadicts/banner_img_zhuawawa_xszww_vivo"
    const val getBannerLink = "core/common/dd/datadicts/baaner_link_zhuawawa"
    const val getBannerLinkVivo = "core/common/dd/datadicts/banner_link_zhuawawa_xszww_vivo"
    const val getSystemBanners = "cms/advertisements/systemBulletin"
    const val getBanners = "cms/advertisements/bannerList2"
    const val getTopTag = "core/common/dd/datadicts/top_tag"
    const val getPlayingNote = "core/common/dd/datadicts/playing_note"
    const val getPicUrl = "core/common/dd/datadicts/pic_sever_url"
    const val getPicExchangeRole = "core/common/dd/datadicts/pic_exchange_role"
    const val getPicOfflineMachine = "core/common/dd/datadicts/pic_offline_machine"//游戏维护
    const val getVideoIP = "core/common/dd/datadicts/video_ip"//获取IP address
    const val getKefuErweima = "core/common/dd/datadicts/pic_kefu_erweima"//获取官方客服二维码
    const val getKefuErweima1 = "core/common/dd/datadicts/pic_kefu_erweima1"//获取官方客服二维码1
    /**
     * This is a file path for the upgrade package, not an API endpoint.
     */
    const val downloadApk = "upload/zhuawawa.apk"//升级
    const val getMachineListBySetInMysqlFullVip = "front/machine/machineListBySetInMysqlFullVip"
    const val getoppoopenpianyixszww = "core/common/dd/datadicts/oppo_open_pianyi_xszww"
    const val getVivoOpenYinliu = "core/common/dd/datadicts/vivo_open_yinliu"
    const val getYaoQingHaiBao = "core/common/dd/datadicts/yao_qing_hai_bao"
    const val getYongjiuDakaiDuihuanHuaweiAndroid = "core/common/dd/datadicts/yongjiu_dakai_duihuan_huawei_android"
    /**
     * 第三方登录
     */
    const val thirdLogin = "third/login"//三方登录
    /**
     * The third-party login types are Strings, while TYPE_PHONE and TYPE_EMAIL below are Ints, so
     * the two groups cannot be compared or stored interchangeably.
     */
    const val TYPE_WECHAT = "WX"//微信登录
    const val TYPE_QQ = "QQ"//QQ登录
    const val getPhoneCode = "core/common/sms/send"//获取手机验证码
    const val TYPE_PHONE = 1//手机登录方式
    const val TYPE_EMAIL = 2//邮箱登录

}
