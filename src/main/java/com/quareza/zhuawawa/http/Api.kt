/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method's annotation supplies the
 * verb and relative path, and each @Query argument is appended to the URL. Almost every input,
 * including those of POST, PUT and PATCH calls, therefore travels in the query string rather than
 * in a body. Calling a method only builds the request. Nothing is sent until the caller executes
 * or enqueues the returned Call, or subscribes to the returned Observable, and the Observable
 * methods need an RxJava call adapter on the Retrofit instance. Relative paths resolve against
 * that instance's base URL. The reply is decoded into the type argument, so changing a bean type
 * changes how the same reply is read.
 */
package com.quareza.zhuawawa.http

import com.meldatia.prizeclaw.resp.bean.ProvinceBean
import com.quareza.zhuawawa.bean.DollRoomBean
import com.quareza.zhuawawa.bean.MyDollBean
import com.quareza.zhuawawa.bean.TaokeRoomBean
import com.quareza.zhuawawa.hpage.bean.PersonAddress
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.hpage.bean.PopBean
import com.quareza.zhuawawa.hpage.bean.PrizeCountBean
import com.quareza.zhuawawa.hpage.bean.SystemBulletin
import com.quareza.zhuawawa.hpage.bean.VersionInfoBean
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.login.bean.AddressInfoPage
import com.quareza.zhuawawa.me.bean.AppInfo
import com.quareza.zhuawawa.me.bean.BroadCastDtl
import com.quareza.zhuawawa.me.bean.CatchRecordPage
import com.quareza.zhuawawa.me.bean.ChatDtlPageBean
import com.quareza.zhuawawa.me.bean.CustomerBean
import com.quareza.zhuawawa.me.bean.DiamondDtlPageBean
import com.quareza.zhuawawa.me.bean.DiamondsPageBean
import com.quareza.zhuawawa.me.bean.Empty
import com.quareza.zhuawawa.me.bean.InvitationMsgBean
import com.quareza.zhuawawa.me.bean.KefuBean
import com.quareza.zhuawawa.me.bean.MyInvitationInfoBean
import com.quareza.zhuawawa.me.bean.MyOrderBean
import com.quareza.zhuawawa.me.bean.OrderResultBean
import com.quareza.zhuawawa.me.bean.PicExchangeRoleBean
import com.quareza.zhuawawa.me.bean.PicOfflineMachineBean
import com.quareza.zhuawawa.me.bean.PlayingNoteBean
import com.quareza.zhuawawa.me.bean.RulesBean
import com.quareza.zhuawawa.me.bean.SignDtlBean
import com.quareza.zhuawawa.me.bean.ToptagBean
import com.quareza.zhuawawa.me.bean.VideoIPBean
import com.quareza.zhuawawa.me.bean.WechatBean
import com.quareza.zhuawawa.pay.bean.AliPayBean
import com.quareza.zhuawawa.pay.bean.WXpayBean
import com.quareza.zhuawawa.pay.bean.WXpubpayBean
import com.quareza.zhuawawa.pay.bean.XcxPayBean
import com.quareza.zhuawawa.play.bean.MachineDetailBean
import com.quareza.zhuawawa.play.bean.SuccessRecord
import com.quareza.zhuawawa.play.bean.UserInfoBean

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import retrofit2.Call

import okhttp3.MultipartBody

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Part
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.QueryMap
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Nearly every endpoint returns Call<HttpResult<T>>. The exceptions are findPwd, dropout,
 * updatePwd and wechatLogin, which return raw JSONObject, and getUserInfo and machineDetail, which
 * return Observable. Callers must handle those differently from the rest. getUserInfo and
 * getPersonalInfo hit the same path but decode into different beans.
 */
interface Api {
    /**
     * Many methods share this pattern of reading a data-dictionary entry at
     * core/common/dd/datadicts/ followed by a key, and they differ only in the key and in the bean
     * the reply is decoded into. To add another entry, a new key with a matching bean is enough.
     * The key string must match exactly, because it is part of the path.
     */
    @GET("core/common/dd/datadicts/top_tag")
    fun getTopTag(): Call<HttpResult<ToptagBean>>

    /**
     * This targets the same front/machine resource as machineDetail but differs in two ways. It
     * uses PUT, and the id goes in the query string, not in the path. The reply is decoded as
     * Empty, so a caller can act only on the HttpResult wrapper.
     */
    @PUT("front/machine")
    fun exitOnLookers(@Query("id") id: String): Call<HttpResult<Empty>>

    /**
     * The banner image entry is decoded into ToptagBean, the same bean as top_tag, so both
     * dictionary entries are expected to share one payload shape.
     */
    @GET("core/common/dd/datadicts/baaner_img_zhuawawa")
    fun getBannerImg(): Call<HttpResult<ToptagBean>>

    /**
     * This reads a separate dictionary key for the same banner images and decodes it into the same
     * bean. The caller decides which of the two image methods to use.
     */
    @GET("core/common/dd/datadicts/banner_img_zhuawawa_xszww_vivo")
    fun getBannerImgVivo(): Call<HttpResult<ToptagBean>>

    /**
     * This pairs with getBannerImg and reads the banner link entry into ToptagBean. Any matching
     * of images to links is left to the caller, because the two values come back in separate
     * requests.
     */
    @GET("core/common/dd/datadicts/baaner_link_zhuawawa")
    fun getBannerLink(): Call<HttpResult<ToptagBean>>

    /**
     * This is the link counterpart of getBannerImgVivo, with the same bean and the same
     * separate-request pairing.
     */
    @GET("core/common/dd/datadicts/banner_link_zhuawawa_xszww_vivo")
    fun getBannerLinkVivo(): Call<HttpResult<ToptagBean>>

    /**
     * All five account fields go as query parameters on a POST with no body. The reply decodes
     * into PersonalBean, the same bean as login, so both sign-in paths hand callers one user type.
     */
    @POST("third/login")
    fun thirdLogin(
        @Query("account") account: String,
        @Query("accountIdentity") accountIdentity: String,
        @Query("accountTypeEnum") accountTypeEnum: String,
        @Query("accountIcon") accountIcon: String,
        @Query("accountName") accountName: String
    ): Call<HttpResult<PersonalBean>>

    /**
     * loginType, voucher and password are all sent on every call, because Kotlin's non-null String
     * parameters mean Retrofit never drops any of them as null. The result bean is shared with
     * thirdLogin.
     */
    @POST("ums/login")
    fun login(
        @Query("account") account: String,
        @Query("loginType") loginType: String,
        @Query("voucher") voucher: String,
        @Query("password") password: String
    ): Call<HttpResult<PersonalBean>>

    /**
     * This annotation has no path argument: the caller gives the address in url. Both the body and
     * the reply are raw JSONObject rather than HttpResult. Callers must read the outcome out of the
     * JSON themselves, since no typed success or data field exists.
     */
    @POST
    fun findPwd(@Url url: String, @Body body: JSONObject): Call<JSONObject>

    /**
     * This has the same untyped shape as findPwd: the address in url, with a JSONObject in and a
     * JSONObject out.
     */
    @POST
    fun dropout(@Url url: String, @Body body: JSONObject): Call<JSONObject>

    /**
     * 修改密码
     */
    @POST
    fun updatePwd(@Url url: String, @Body body: JSONObject): Call<JSONObject>

    /**
     * The Kotlin parameter names differ from the names the server receives. phoneNum is sent as
     * account, fireCode as dynamicCode, fireCodeLogin as pwd and loginType as regTypeEnum.
     * Renaming the Kotlin parameters changes nothing on the wire, but editing the annotation
     * strings does.
     */
    @POST("ums/register")
    fun register(
        @Query("account") phoneNum: String,
        @Query("dynamicCode") fireCode: String,
        @Query("pwd") fireCodeLogin: String,
        @Query("regTypeEnum") loginType: String
    ): Call<HttpResult<Any>>

    /**
     * fireCodeLogin is sent under the name code and phoneNum under the name mobile. The payload is
     * typed Any, so the caller gets no specific bean and can rely only on the HttpResult wrapper.
     */
    @POST("third/bindMobile")
    fun bindPhone(
        @Query("mobile") phoneNum: String,
        @Query("code") fireCodeLogin: String
    ): Call<HttpResult<Any>>

    /**
     * This posts to the SMS send path, and its payload is typed Any. loginType travels as
     * "smsType", which lets the caller choose the kind of code requested.
     */
    @POST("core/common/sms/send")
    fun sendSmsCode(
        @Query("phoneNumber") phoneNum: String,
        @Query("smsType") loginType: String
    ): Call<HttpResult<Any>>

    /**
     * 获取我的钻石包流水明细
     */
    @GET("front/memberAccount/payDetails")
    fun getDiamonds(): Call<HttpResult<DiamondsPageBean>>

    /**
     * 获取房间列表
     */
    @GET("front/machine/machineList2Full")
    fun getRoomList(
        @Query("filter") filter: Int,
        @Query("type") type: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取玩法说明
     */
    @GET("core/common/dd/datadicts/playing_note")
    fun getPlayingNote(): Call<HttpResult<PlayingNoteBean>>

    /**
     * 获取房间列表
     */
    @GET("front/machine/machineList2Fullxszwwoppo")
    fun getRoomListxszwwoppo(
        @Query("machineNo") machineNo: String,
        @Query("type") type: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取微信号
     */
    @GET("core/common/dd/datadicts/wechat")
    fun getWechat(): Call<HttpResult<WechatBean>>

    /**
     * This dictionary entry decodes into WechatBean, so it must have the same shape as the wechat
     * entry read by getWechat.
     */
    @GET("core/common/dd/datadicts/vivo_open_yinliu")
    fun getVivoOpenYinliu(): Call<HttpResult<WechatBean>>

    /**
     * This is another dictionary read decoded into WechatBean, with the same shape requirement as
     * getVivoOpenYinliu.
     */
    @GET("core/common/dd/datadicts/oppo_open_pianyi_xszww")
    fun getoppoopenpianyixszww(): Call<HttpResult<WechatBean>>

    /**
     * The path already carries a fixed dotid query parameter, and Retrofit appends memberid after
     * it, so each request ends up with both parameters. The reply reuses WechatBean.
     */
    @GET("front/member/tabdotmemberid?dotid=888896")
    fun tabdot(@Query("memberid") memberid: Int): Call<HttpResult<WechatBean>>

    /**
     * This is one more dictionary entry decoded into WechatBean, and it depends on the shared
     * shape in the same way as getVivoOpenYinliu and getoppoopenpianyixszww.
     */
    @GET("core/common/dd/datadicts/yongjiu_dakai_duihuan_huawei_android")
    fun getYongjiuDakaiDuihuanHuaweiAndroid(): Call<HttpResult<WechatBean>>

    /**
     * Unlike the entries above, this one decodes into ToptagBean, so its payload must match the
     * banner and top_tag shape rather than the WechatBean one.
     */
    @GET("core/common/dd/datadicts/yao_qing_hai_bao")
    fun getYaoQingHaiBao(): Call<HttpResult<ToptagBean>>

    /**
     * 视频ip
     */
    @GET("core/common/dd/datadicts/video_ip")
    fun getVideoIP(): Call<HttpResult<VideoIPBean>>

    /**
     * 图片ip
     */
    @GET("core/common/dd/datadicts/pic_sever_url")
    fun getPicUrl(): Call<HttpResult<ToptagBean>>

    /**
     * 获取房间列表
     */
    @GET("front/machine/taokeList")
    fun getTaokeList(
        @Query("filter") filter: Int,
        @Query("type") type: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<TaokeRoomBean>>

    /**
     * The search term is sent as sKey and the flag as the integer isHuawei. Query names are sent
     * exactly as written, so they differ from the Key used by getSearchRoomList and the key used
     * by getQueryMachineBySetInMysqlSearchvip.
     */
    @GET("front/machine/queryMachineBySetInMysqlSearchhuawei")
    fun getQueryMachineBySetInMysqlSearchhuawei(
        @Query("isHuawei") isHuawei: Int,
        @Query("sKey") sKey: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * This dictionary entry has its own bean, PicExchangeRoleBean, rather than one of the shared
     * ones.
     */
    @GET("core/common/dd/datadicts/pic_exchange_role")
    fun getPicExchangeRole(): Call<HttpResult<PicExchangeRoleBean>>

    /**
     * This dictionary entry also has its own bean, PicOfflineMachineBean.
     */
    @GET("core/common/dd/datadicts/pic_offline_machine")
    fun getPicOfflineMachine(): Call<HttpResult<PicOfflineMachineBean>>

    /**
     * Five query parameters are sent, and the search term goes as lowercase key. All variants of
     * this search decode into DollRoomBean, so callers can feed them to the same room list
     * handling.
     */
    @GET("front/machine/queryMachineBySetInMysqlSearchvip")
    fun getQueryMachineBySetInMysqlSearchvip(
        @Query("yingyongshichang") yingyongshichang: String,
        @Query("key") key: String,
        @Query("vip") vip: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * This sends six query parameters on every call: listType, machineNo, type, vip, pageNo and
     * pageSize. Because the arguments are positional, a caller that swaps two same-typed values,
     * such as machineNo and type or listType and vip, sends them under the wrong names without any
     * compile error.
     */
    @GET("front/machine/machineListBySetInMysqlFullVip")
    fun getMachineListBySetInMysqlFullVip(
        @Query("listType") listType: Int,
        @Query("machineNo") machineNo: String,
        @Query("type") type: String,
        @Query("vip") vip: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 设置编辑用户信息
     */
    @POST("front/member/editMemberInfo")
    fun setEditMemberInfo(
        @Query("path") headPic: String,
        @Query("userName") userName: String
    ): Call<HttpResult<Any>>

    /**
     * 获取用户信息
     */
    @GET("front/member/personalCenter")
    fun getUserInfo(): Observable<HttpResult<UserInfoBean>>

    /**
     * Each map entry becomes one query parameter whose value is the entry's string form. Retrofit
     * rejects a null key or value in a QueryMap with an exception when the request is built. An
     * empty map sends a PATCH with no parameters. HashMap gives no fixed iteration order, so
     * parameter order can vary between calls.
     */
    @PATCH("front/member")
    fun editUserInfo(@QueryMap map: HashMap<String, Any>): Call<HttpResult<Empty>>

    /**
     * 更新消息时间
     */
    @GET("front/member/updateMsgTime")
    fun updateMsgTime(): Call<HttpResult<Empty>>

    /**
     * 获取Banner列表
     */
    @GET("cms/advertisements/systemBulletin")
    fun getSystemBannerList(): Call<HttpResult<SystemBulletin>>

    /**
     * 关于我们
     */
    @GET("front/message/officialNews")
    fun aboutUs(@Query("platformType") platFormType: String): Call<HttpResult<AppInfo>>

    /**
     * 广告详情页
     */
    @GET("cms/advertisements/advertisemenDetail")
    fun getBroadCastDtl(@Query("advertisementId") id: Int): Call<HttpResult<BroadCastDtl>>

    /**
     * contact and content travel in the URL like every other query argument, so the full feedback
     * text becomes part of the request line. type is sent as a number.
     */
    @POST("front/message/feedBack")
    fun advice(
        @Query("contact") contact: String,
        @Query("content") content: String,
        @Query("type") type: Int
    ): Call<HttpResult<Any>>

    /**
     * 获取流水明细
     */
    @GET("front/memberAccount/accountDetails")
    fun getDiamondDtl(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DiamondDtlPageBean>>

    /**
     * 获取抓取记录
     */
    @GET("front/captureRecord/dollRecord")
    fun getCatchRecord(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("flag") flag: Int
    ): Call<HttpResult<CatchRecordPage>>

    /**
     * 获取我的订单
     */
    @GET("front/sendRecord/myOrder")
    fun getMyOrders(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<MyOrderBean>>


    /**
     * 获取我的娃娃
     */
    @GET("front/memberDoll/myDoll")
    fun getMyDoll(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<MyDollBean>>

    /**
     * 下单
     */
    @PUT("front/memberAccount/recharge")
    fun gererateOrder(
        @Query("rechargeType") rechargeTypeEnum: String,
        @Query("payType") payTypeEnum: String
    ): Call<HttpResult<OrderResultBean>>

    /**
     * 获取支付宝下单
     */
    @POST("front/memberAccount/payOrderxszww")
    fun aliPayOrder(
        @Query("rechargeTypeEnum") rechargeTypeNum: String,
        @Query("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<AliPayBean>>

    /**
     * 获取微信下单信息
     */
    @POST("front/memberAccount/payOrder")
    fun wxPayOrder(
        @Query("rechargeTypeEnum") rechargeTypeNum: String,
        @Query("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<WXpayBean>>

    /**
     * 获取微信下单信息
     */
    @POST("front/memberAccount/payOrderxcxhuiju")
    fun wxPayhuijuOrder(
        @Query("rechargeTypeEnum") rechargeTypeNum: String,
        @Query("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<XcxPayBean>>

    /**
     * 获取微信下单信息
     */
    @POST("front/memberAccount/payOrderNLB")
    fun wxPayOrderNLB(
        @Query("rechargeTypeEnum") rechargeTypeNum: String,
        @Query("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<WXpubpayBean>>

    /**
     * 获取钻石兑换成娃娃
     */
    @POST("front/memberAccount/exchangeDiamonds")
    fun convertDiamon(
        @Query("idArray") idArray: String,
        @Query("amt") amt: String
    ): Call<HttpResult<Any>>

    /**
     * 获取钻石兑换成有效期兑换
     */
    @POST("front/memberAccount/exchangeDoll")
    fun exchangeDoll(
        @Query("machineid") machineId: String
    ): Call<HttpResult<Any>>


    /**
     * 发货
     */
    @POST("front/sendRecord/dollSendRemark")
    fun sendDoll(
        @Query("addressId") addressId: String,
        @Query("idArray") idArray: String,
        @Query("remark") remark: String
    ): Call<HttpResult<Any>>

    /**
     * 查询第三方账号是否已绑定手机
     */
    @GET("third/hasBindMobile")
    fun isBindPhone(
        @Query("accountIdentity") accountIdentity: String,
        @Query("accountType") accountType: String
    ): Call<HttpResult<Any>>

    /**
     * 获取个人中心信息
     */
    @GET("front/member/personalCenter")
    fun getPersonalInfo(): Call<HttpResult<PersonalBean>>

    /**
     * 获取抓娃娃记录
     */
    @GET("front/memberDoll/successRecord")
    fun successRecord(
        @Query("machineId") machineId: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<SuccessRecord>>

    /**
     * 获取地址列表
     */
    @GET("front/memberAddress/userAddress")
    fun getAddressList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<AddressInfoPage>>

    /**
     * 获取单个地址地址
     */
    @GET("front/memberAddress/getAddress")
    fun getAddressById(@Query("id") id: Int): Call<HttpResult<PersonAddress>>

    /**
     * 获取默认地址
     */
    @GET("front/memberAddress/getDefaultAddress")
    fun getDefAddress(): Call<HttpResult<PersonAddress>>

    /**
     * 获取所有地址
     */
    @GET("core/adminAreas/all")
    fun getAllAreas(): Call<HttpResult<ArrayList<ProvinceBean>>>


    /**
     * 新增地址
     */
    @POST("front/memberAddress/addAddress")
    fun saveAddress(
        @Query("address") detailAdress: String,
        @Query("city.id") city: Int,
        @Query("consigneeName") name: String,
        @Query("contactNO") phoneNum: String,
        @Query("district.id") zone: Int,
        @Query("province.id") province: Int,
        @Query("isDefault") isDefault: String
    ): Call<HttpResult<Any>>

    /**
     * 编辑地址
     */
    @POST("front/memberAddress/modifyAddress")
    fun updateAddress(
        @Query("address") detailAdress: String,
        @Query("city.id") city: Int,
        @Query("consigneeName") name: String,
        @Query("contactNO") phoneNum: String,
        @Query("district.id") zone: Int,
        @Query("province.id") province: Int,
        @Query("id") id: Int
    ): Call<HttpResult<Any>>

    /**
     * 删除地址
     */
    @POST("front/memberAddress/deleteAddress")
    fun delAddress(@Query("id") id: Int): Call<HttpResult<Any>>

    /**
     *  更新机器图片
     */
    @POST("front/machine/updateMachinePic")
    @Multipart
    fun updateMachinePic(@Part body: MultipartBody.Part): Call<HttpResult<Any>>

    /**
     *  更新机器图片
     */
    @POST("front/machine/updateMachinePicNG")
    @Multipart
    fun updateMachinePicNG(@Part body: MultipartBody.Part): Call<HttpResult<Any>>

    /**
     * 设置默认地址
     */
    @POST("front/memberAddress/setDefaultAddress")
    fun setDefAddress(@Query("id") id: Int): Call<HttpResult<Any>>

    /**
     * 取消默认地址且设置成普通地址
     */
    @POST("front/memberAddress/cancelDefault")
    fun cancelAddress(@Query("id") id: Int): Call<HttpResult<Any>>

    /**
     * 向微信发送签到参数，成功后后台会返回后台所需的参数
     */
    @POST("front/memberSign/insertWechatMember")
    fun insertWechatMember(@Query("signId") signId: String): Call<HttpResult<Empty>>

    /**
     * 获取签到的详细信息
     */
    @GET("front/memberSign/querySignDetail")
    fun getSignDetail(): Call<HttpResult<SignDtlBean>>

    /**
     * 微信登录
     */
    @POST("app/getLastedApp")
    fun wechatLogin(@Body body: JSONObject?): Call<JSONObject>

    /**
     * 体验分享的服务号后，发送微信服务号信息
     */
    @POST("front/memberSign/queryWechatMember")
    fun queryWechatMember(@Query("signId") signId: String): Call<HttpResult<Empty>>

    /**
     * 签到
     */
    @POST("front/memberSign/userSign")
    fun userSign(@Query("signId") id: String): Call<HttpResult<Any>>

    /**
     *  新用户签到礼
     */
    @GET("front/memberSign/newUserAward")
    fun userAward(): Call<HttpResult<Any>>

    /**
     * 微信转发下载好友应用
     */
    @POST("front/memberSign/queryInviteMember")
    fun queryInviteMember(@Query("signId") id: String): Call<HttpResult<Empty>>

    /**
     * 领取转发下载奖励
     */
    @GET("front/memberSign/transmitAward")
    fun transmitAward(): Call<HttpResult<Empty>>

    /**
     * The customer-service dictionary entry is decoded into KefuBean.
     */
    @GET("core/common/dd/datadicts/pic_kefu_erweima")
    fun getKefuerweima(): Call<HttpResult<KefuBean>>

    /**
     * This reads a second key, which differs from the getKefuerweima key only by a trailing 1,
     * into the same KefuBean. The caller chooses between the two.
     */
    @GET("core/common/dd/datadicts/pic_kefu_erweima1")
    fun getKefuerweima1(): Call<HttpResult<KefuBean>>

    /**
     *返回当前最新的版本信息
     */
    @GET("front/appVersion")
    fun getVersionInfo(): Call<HttpResult<VersionInfoBean>>

    /**
     * 获取协议的内容
     */
    @GET("front/message/getPolicy")
    fun getRules(): Call<HttpResult<RulesBean>>

    /**
     * 搜索房间列表
     */
    @GET("front/machine/machineSearchListFull")
    fun getSearchRoomList(
        @Query("filter") filter: Int,
        @Query("Key") Key: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 搜索房间列表
     */
    @GET("front/machine/machineSearchListFullpianyifeilingshi")
    fun getSearchRoomListpianyifeilingshi(
        @Query("filter") filter: Int,
        @Query("Key") Key: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取抓中奖励的钻石数
     */
    @GET("front/memberSign/diamondsNumber")
    fun getPrizeCount(): Call<HttpResult<PrizeCountBean>>

    /**
     * 获取七牛云token
     */
    @GET("core/pictures/qiniu/zhuawawa")
    fun getQiNiuToken(): Call<HttpResult<String>>

    /**
     * 获取弹窗信息
     */
    @GET("activity/pop")
    fun getPop(): Call<HttpResult<PopBean>>

    /**
     * 绑定邀请人如果填写邀请码的话
     */
    @POST("front/invitation/bind")
    fun invitationBind(@Query("invitationCode") invitationCode: Int): Call<HttpResult<Empty>>

    /**
     * 收徒apk名称以及图片
     */
    @POST("front/invitation/list")
    fun invitationMsg(): Call<HttpResult<InvitationMsgBean>>

    /**
     * 收徒信息
     */
    @GET("front/invitation/myInvitationInfo")
    fun myInvitationInfo(): Call<HttpResult<MyInvitationInfoBean>>

    /**
     * 获取客服信息
     */
    @GET("front/message/customerServer")
    fun getCustomerServer(): Call<HttpResult<CustomerBean>>

    /**
     * 获取机器详情
     */
    @GET("front/machine/{id}")
    fun machineDetail(@Path("id") id: Int): Observable<HttpResult<MachineDetailBean>>

    /**
     * This is a relative .php path, so it resolves against the same base URL as the REST paths. It
     * shares paging, memberid and ChatDtlPageBean with getMysqlDataOne, and insMysqlData also uses
     * GET and decodes into the same bean. Chat reads and sends can therefore share one reply
     * handler.
     */
    @GET("getMysqlData.php")
    fun getMysqlData(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("memberid") memberid: Int
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 客服消息
     */
    @GET("getMysqlDataOne.php")
    fun getMysqlDataOne(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("memberid") memberid: Int
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 发送聊天内容
     */
    @GET("insMysqlData.php")
    fun insMysqlData(
        @Query("sendmemberid") sendmemberid: Int,
        @Query("recvmemberid") recvmemberid: Int,
        @Query("msg") msg: String
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 删除账号
     */
    @GET("front/memberAccount/deleteMember")
    fun deleteMember(): Call<HttpResult<Any>>

    /**
     *退出登录
     */
    @GET("ums/logout")
    fun logout(): Call<HttpResult<Any>>

}
