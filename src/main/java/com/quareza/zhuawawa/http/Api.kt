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

import okhttp3.MultipartBody as vvvvvuuuvwww_2

import io.reactivex.Observable as wwwwuwuvww_2

import retrofit2.http.Body as u_2
import retrofit2.http.POST as uvuvvuvwwwvw_2
import retrofit2.http.Query as uwuuvvvuv_2
import retrofit2.http.Part as vuuvwwvuuuwvvw_2
import retrofit2.http.PATCH as vwvwvvuuwvv_2
import retrofit2.http.PUT as vwwvvuwvwvwwu_2
import retrofit2.http.GET as wvuvvuwwvuw_2
import retrofit2.http.Multipart as wvvuuwuvv_2
import retrofit2.http.QueryMap as wvwwvvwwvw_2
import retrofit2.http.Path as wwuwuvvu_2
import retrofit2.http.Url

/**
 * Nearly every endpoint returns Call<HttpResult<T>>. The exceptions are findPwd, dropout,
 * updatePwd and wechatLogin, which return raw JSONObject, and getUserInfo and machineDetail, which
 * return wwwwuwuvww_2. Callers must handle those differently from the rest. getUserInfo and
 * getPersonalInfo hit the same path but decode into different beans.
 */
interface Api {
    /**
     * Several unrelated dictionary keys decode into ToptagBean: the top tag, both banner images,
     * both banner links, the invitation poster and the picture server. That one bean shape has to
     * fit all of their payloads.
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/top_tag")
    fun getTopTag(): Call<HttpResult<ToptagBean>>

    /**
     * This uses the same method annotation as gererateOrder, which differs from the list and
     * dictionary calls. The room id is sent under the key "id" as a String.
     */
    @vwwvvuwvwvwwu_2("front/machine")
    fun exitOnLookers(@uwuuvvvuv_2("id") id: String): Call<HttpResult<Empty>>

    /**
     * Path strings are sent exactly as written. This key and the vivo image key below differ in
     * more than their suffix, so neither can be built from the other.
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/baaner_img_zhuawawa")
    fun getBannerImg(): Call<HttpResult<ToptagBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/banner_img_zhuawawa_xszww_vivo")
    fun getBannerImgVivo(): Call<HttpResult<ToptagBean>>

    /**
     * The link key follows the image key's spelling, just as the vivo link key below follows the
     * vivo image key. Keep each pair in step when editing one.
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/baaner_link_zhuawawa")
    fun getBannerLink(): Call<HttpResult<ToptagBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/banner_link_zhuawawa_xszww_vivo")
    fun getBannerLinkVivo(): Call<HttpResult<ToptagBean>>

    /**
     * All five fields are required non-null Strings, so a caller lacking an icon or a name still
     * has to pass some value.
     */
    @uvuvvuvwwwvw_2("third/login")
    fun thirdLogin(
        @uwuuvvvuv_2("account") account: String,
        @uwuuvvvuv_2("accountIdentity") accountIdentity: String,
        @uwuuvvvuv_2("accountTypeEnum") accountTypeEnum: String,
        @uwuuvvvuv_2("accountIcon") accountIcon: String,
        @uwuuvvvuv_2("accountName") accountName: String
    ): Call<HttpResult<PersonalBean>>

    /**
     * All four fields are non-null Strings, so every call sends both password and voucher whatever
     * loginType is.
     */
    @uvuvvuvwwwvw_2("ums/login")
    fun login(
        @uwuuvvvuv_2("account") account: String,
        @uwuuvvvuv_2("loginType") loginType: String,
        @uwuuvvvuv_2("voucher") voucher: String,
        @uwuuvvvuv_2("password") password: String
    ): Call<HttpResult<PersonalBean>>

    /**
     * This annotation has no path argument: the caller gives the address in url. Both the body and
     * the reply are raw JSONObject rather than HttpResult. Callers must read the outcome out of the
     * JSON themselves, since no typed success or data field exists.
     */
    @uvuvvuvwwwvw_2
    fun findPwd(@Url url: String, @u_2 body: JSONObject): Call<JSONObject>

    /**
     * This has the same untyped shape as findPwd: the address in url, with a JSONObject in and a
     * JSONObject out.
     */
    @uvuvvuvwwwvw_2
    fun dropout(@Url url: String, @u_2 body: JSONObject): Call<JSONObject>

    /**
     * 修改密码
     */
    @uvuvvuvwwwvw_2
    fun updatePwd(@Url url: String, @u_2 body: JSONObject): Call<JSONObject>

    /**
     * The form keys, not the Kotlin parameter names, are what the request carries: phoneNum goes
     * out as "account", fireCode as "dynamicCode", fireCodeLogin as "pwd" and loginType as
     * "regTypeEnum". Renaming a parameter changes nothing in the request, but editing a key string
     * does.
     */
    @uvuvvuvwwwvw_2("ums/register")
    fun register(
        @uwuuvvvuv_2("account") phoneNum: String,
        @uwuuvvvuv_2("dynamicCode") fireCode: String,
        @uwuuvvvuv_2("pwd") fireCodeLogin: String,
        @uwuuvvvuv_2("regTypeEnum") loginType: String
    ): Call<HttpResult<Any>>

    /**
     * As in register, the parameter names differ from the keys: phoneNum is sent under "mobile"
     * and fireCodeLogin under "code".
     */
    @uvuvvuvwwwvw_2("third/bindMobile")
    fun bindPhone(
        @uwuuvvvuv_2("mobile") phoneNum: String,
        @uwuuvvvuv_2("code") fireCodeLogin: String
    ): Call<HttpResult<Any>>

    /**
     * This posts to the SMS send path, and its payload is typed Any, so no phone number comes back
     * typed. loginType travels as "smsType", which lets the caller choose the kind of code
     * requested.
     */
    @uvuvvuvwwwvw_2("core/common/sms/send")
    fun getPhoneNum(
        @uwuuvvvuv_2("phoneNumber") phoneNum: String,
        @uwuuvvvuv_2("smsType") loginType: String
    ): Call<HttpResult<Any>>

    /**
     * 获取我的钻石包流水明细
     */
    @wvuvvuwwvuw_2("front/memberAccount/payDetails")
    fun getDiamonds(): Call<HttpResult<DiamondsPageBean>>

    /**
     * 获取房间列表
     */
    @wvuvvuwwvuw_2("front/machine/machineList2Full")
    fun getRoomList(
        @uwuuvvvuv_2("filter") filter: Int,
        @uwuuvvvuv_2("type") type: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取玩法说明
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/playing_note")
    fun getPlayingNote(): Call<HttpResult<PlayingNoteBean>>

    /**
     * 获取房间列表
     */
    @wvuvvuwwvuw_2("front/machine/machineList2Fullxszwwoppo")
    fun getRoomListxszwwoppo(
        @uwuuvvvuv_2("machineNo") machineNo: String,
        @uwuuvvvuv_2("type") type: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取微信号
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/wechat")
    fun getWechat(): Call<HttpResult<WechatBean>>

    /**
     * This key, the oppo and huawei keys below, and tabdot all decode into WechatBean, so that
     * bean must carry each of their payloads.
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/vivo_open_yinliu")
    fun getVivoOpenYinliu(): Call<HttpResult<WechatBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/oppo_open_pianyi_xszww")
    fun getoppoopenpianyixszww(): Call<HttpResult<WechatBean>>

    /**
     * The query "dotid=888896" is fixed inside the path string, so every call carries that same
     * dotid. Only memberid varies from call to call.
     */
    @wvuvvuwwvuw_2("front/member/tabdotmemberid?dotid=888896")
    fun tabdot(@uwuuvvvuv_2("memberid") memberid: Int): Call<HttpResult<WechatBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/yongjiu_dakai_duihuan_huawei_android")
    fun getYongjiuDakaiDuihuanHuaweiAndroid(): Call<HttpResult<WechatBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/yao_qing_hai_bao")
    fun getYaoQingHaiBao(): Call<HttpResult<ToptagBean>>

    /**
     * 视频ip
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/video_ip")
    fun getVideoIP(): Call<HttpResult<VideoIPBean>>

    /**
     * 图片ip
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/pic_sever_url")
    fun getPicUrl(): Call<HttpResult<ToptagBean>>

    /**
     * 获取房间列表
     */
    @wvuvvuwwvuw_2("front/machine/taokeList")
    fun getTaokeList(
        @uwuuvvvuv_2("filter") filter: Int,
        @uwuuvvvuv_2("type") type: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<TaokeRoomBean>>

    /**
     * isHuawei is an Int rather than a Boolean, so the caller supplies the numeric value itself.
     */
    @wvuvvuwwvuw_2("front/machine/queryMachineBySetInMysqlSearchhuawei")
    fun getQueryMachineBySetInMysqlSearchhuawei(
        @uwuuvvvuv_2("isHuawei") isHuawei: Int,
        @uwuuvvvuv_2("sKey") sKey: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/pic_exchange_role")
    fun getPicExchangeRole(): Call<HttpResult<PicExchangeRoleBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/pic_offline_machine")
    fun getPicOfflineMachine(): Call<HttpResult<PicOfflineMachineBean>>

    /**
     * The search text goes under "key" here, while the huawei search uses "sKey" and the generic
     * search uses "Key". Each key is sent exactly as spelled. vip is an Int.
     */
    @wvuvvuwwvuw_2("front/machine/queryMachineBySetInMysqlSearchvip")
    fun getQueryMachineBySetInMysqlSearchvip(
        @uwuuvvvuv_2("yingyongshichang") yingyongshichang: String,
        @uwuuvvvuv_2("key") key: String,
        @uwuuvvvuv_2("vip") vip: Int,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * This matches getRoomListxszwwoppo's machineNo, type and paging keys, and adds an Int
     * listType and an Int vip.
     */
    @wvuvvuwwvuw_2("front/machine/machineListBySetInMysqlFullVip")
    fun getMachineListBySetInMysqlFullVip(
        @uwuuvvvuv_2("listType") listType: Int,
        @uwuuvvvuv_2("machineNo") machineNo: String,
        @uwuuvvvuv_2("type") type: String,
        @uwuuvvvuv_2("vip") vip: Int,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 设置编辑用户信息
     */
    @uvuvvuvwwwvw_2("front/member/editMemberInfo")
    fun setEditMemberInfo(
        @uwuuvvvuv_2("path") headPic: String,
        @uwuuvvvuv_2("userName") userName: String
    ): Call<HttpResult<Any>>

    /**
     * 获取用户信息
     */
    @wvuvvuwwvuw_2("front/member/personalCenter")
    fun getUserInfo(): wwwwuwuvww_2<HttpResult<UserInfoBean>>

    /**
     * Fields are passed as a free-form map, so unlike setEditMemberInfo the keys and value types
     * are not checked at compile time. The reply is Empty.
     */
    @vwvwvvuuwvv_2("front/member")
    fun editUserInfo(@wvwwvvwwvw_2 map: HashMap<String, Any>): Call<HttpResult<Empty>>

    /**
     * 更新消息时间
     */
    @wvuvvuwwvuw_2("front/member/updateMsgTime")
    fun updateMsgTime(): Call<HttpResult<Empty>>

    /**
     * 获取Banner列表
     */
    @wvuvvuwwvuw_2("cms/advertisements/systemBulletin")
    fun getSystemBannerList(): Call<HttpResult<SystemBulletin>>

    /**
     * 关于我们
     */
    @wvuvvuwwvuw_2("front/message/officialNews")
    fun aboutUs(@uwuuvvvuv_2("platformType") platFormType: String): Call<HttpResult<AppInfo>>

    /**
     * 广告详情页
     */
    @wvuvvuwwvuw_2("cms/advertisements/advertisemenDetail")
    fun getBroadCastDtl(@uwuuvvvuv_2("advertisementId") id: Int): Call<HttpResult<BroadCastDtl>>

    /**
     * type is an Int here, while most other "type" keys in this interface are Strings.
     */
    @uvuvvuvwwwvw_2("front/message/feedBack")
    fun advice(
        @uwuuvvvuv_2("contact") contact: String,
        @uwuuvvvuv_2("content") content: String,
        @uwuuvvvuv_2("type") type: Int
    ): Call<HttpResult<Any>>

    /**
     * 获取流水明细
     */
    @wvuvvuwwvuw_2("front/memberAccount/accountDetails")
    fun getDiamondDtl(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DiamondDtlPageBean>>

    /**
     * 获取抓取记录
     */
    @wvuvvuwwvuw_2("front/captureRecord/dollRecord")
    fun getCatchRecord(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int,
        @uwuuvvvuv_2("flag") flag: Int
    ): Call<HttpResult<CatchRecordPage>>

    /**
     * 获取我的订单
     */
    @wvuvvuwwvuw_2("front/sendRecord/myOrder")
    fun getMyOrders(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<MyOrderBean>>


    /**
     * 获取我的娃娃
     */
    @wvuvvuwwvuw_2("front/memberDoll/myDoll")
    fun getMyDoll(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<MyDollBean>>

    /**
     * 下单
     */
    @vwwvvuwvwvwwu_2("front/memberAccount/recharge")
    fun gererateOrder(
        @uwuuvvvuv_2("rechargeType") rechargeTypeEnum: String,
        @uwuuvvvuv_2("payType") payTypeEnum: String
    ): Call<HttpResult<OrderResultBean>>

    /**
     * 获取支付宝下单
     */
    @uvuvvuvwwwvw_2("front/memberAccount/payOrderxszww")
    fun aliPayOrder(
        @uwuuvvvuv_2("rechargeTypeEnum") rechargeTypeNum: String,
        @uwuuvvvuv_2("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<AliPayBean>>

    /**
     * 获取微信下单信息
     */
    @uvuvvuvwwwvw_2("front/memberAccount/payOrder")
    fun wxPayOrder(
        @uwuuvvvuv_2("rechargeTypeEnum") rechargeTypeNum: String,
        @uwuuvvvuv_2("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<WXpayBean>>

    /**
     * 获取微信下单信息
     */
    @uvuvvuvwwwvw_2("front/memberAccount/payOrderxcxhuiju")
    fun wxPayhuijuOrder(
        @uwuuvvvuv_2("rechargeTypeEnum") rechargeTypeNum: String,
        @uwuuvvvuv_2("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<XcxPayBean>>

    /**
     * 获取微信下单信息
     */
    @uvuvvuvwwwvw_2("front/memberAccount/payOrderNLB")
    fun wxPayOrderNLB(
        @uwuuvvvuv_2("rechargeTypeEnum") rechargeTypeNum: String,
        @uwuuvvvuv_2("payTypeEnum") payTypeNum: String
    ): Call<HttpResult<WXpubpayBean>>

    /**
     * 获取钻石兑换成娃娃
     */
    @uvuvvuvwwwvw_2("front/memberAccount/exchangeDiamonds")
    fun convertDiamon(
        @uwuuvvvuv_2("idArray") idArray: String,
        @uwuuvvvuv_2("amt") amt: String
    ): Call<HttpResult<Any>>

    /**
     * 获取钻石兑换成有效期兑换
     */
    @uvuvvuvwwwvw_2("front/memberAccount/exchangeDoll")
    fun exchangeDoll(
        @uwuuvvvuv_2("machineid") machineId: String
    ): Call<HttpResult<Any>>


    /**
     * 发货
     */
    @uvuvvuvwwwvw_2("front/sendRecord/dollSendRemark")
    fun sendDoll(
        @uwuuvvvuv_2("addressId") addressId: String,
        @uwuuvvvuv_2("idArray") idArray: String,
        @uwuuvvvuv_2("remark") remark: String
    ): Call<HttpResult<Any>>

    /**
     * 查询第三方账号是否已绑定手机
     */
    @wvuvvuwwvuw_2("third/hasBindMobile")
    fun isBindPhone(
        @uwuuvvvuv_2("accountIdentity") accountIdentity: String,
        @uwuuvvvuv_2("accountType") accountType: String
    ): Call<HttpResult<Any>>

    /**
     * 获取个人中心信息
     */
    @wvuvvuwwvuw_2("front/member/personalCenter")
    fun getPersonalInfo(): Call<HttpResult<PersonalBean>>

    /**
     * 获取抓娃娃记录
     */
    @wvuvvuwwvuw_2("front/memberDoll/successRecord")
    fun successRecord(
        @uwuuvvvuv_2("machineId") machineId: Int,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<SuccessRecord>>

    /**
     * 获取地址列表
     */
    @wvuvvuwwvuw_2("front/memberAddress/userAddress")
    fun getAddressList(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<AddressInfoPage>>

    /**
     * 获取单个地址地址
     */
    @wvuvvuwwvuw_2("front/memberAddress/getAddress")
    fun getAddressById(@uwuuvvvuv_2("id") id: Int): Call<HttpResult<PersonAddress>>

    /**
     * 获取默认地址
     */
    @wvuvvuwwvuw_2("front/memberAddress/getDefaultAddress")
    fun getDefAddress(): Call<HttpResult<PersonAddress>>

    /**
     * 获取所有地址
     */
    @wvuvvuwwvuw_2("core/adminAreas/all")
    fun getAllAreas(): Call<HttpResult<ArrayList<ProvinceBean>>>


    /**
     * 新增地址
     */
    @uvuvvuvwwwvw_2("front/memberAddress/addAddress")
    fun saveAddress(
        @uwuuvvvuv_2("address") detailAdress: String,
        @uwuuvvvuv_2("city.id") city: Int,
        @uwuuvvvuv_2("consigneeName") name: String,
        @uwuuvvvuv_2("contactNO") phoneNum: String,
        @uwuuvvvuv_2("district.id") zone: Int,
        @uwuuvvvuv_2("province.id") province: Int,
        @uwuuvvvuv_2("isDefault") isDefault: String
    ): Call<HttpResult<Any>>

    /**
     * 编辑地址
     */
    @uvuvvuvwwwvw_2("front/memberAddress/modifyAddress")
    fun updateAddress(
        @uwuuvvvuv_2("address") detailAdress: String,
        @uwuuvvvuv_2("city.id") city: Int,
        @uwuuvvvuv_2("consigneeName") name: String,
        @uwuuvvvuv_2("contactNO") phoneNum: String,
        @uwuuvvvuv_2("district.id") zone: Int,
        @uwuuvvvuv_2("province.id") province: Int,
        @uwuuvvvuv_2("id") id: Int
    ): Call<HttpResult<Any>>

    /**
     * 删除地址
     */
    @uvuvvuvwwwvw_2("front/memberAddress/deleteAddress")
    fun delAddress(@uwuuvvvuv_2("id") id: Int): Call<HttpResult<Any>>

    /**
     *  更新机器图片
     */
    @uvuvvuvwwwvw_2("front/machine/updateMachinePic")
    @wvvuuwuvv_2
    fun updateMachinePic(@vuuvwwvuuuwvvw_2 body: vvvvvuuuvwww_2.Part): Call<HttpResult<Any>>

    /**
     *  更新机器图片
     */
    @uvuvvuvwwwvw_2("front/machine/updateMachinePicNG")
    @wvvuuwuvv_2
    fun updateMachinePicNG(@vuuvwwvuuuwvvw_2 body: vvvvvuuuvwww_2.Part): Call<HttpResult<Any>>

    /**
     * 设置默认地址
     */
    @uvuvvuvwwwvw_2("front/memberAddress/setDefaultAddress")
    fun setDefAddress(@uwuuvvvuv_2("id") id: Int): Call<HttpResult<Any>>

    /**
     * 取消默认地址且设置成普通地址
     */
    @uvuvvuvwwwvw_2("front/memberAddress/cancelDefault")
    fun cancelAddress(@uwuuvvvuv_2("id") id: Int): Call<HttpResult<Any>>

    /**
     * 向微信发送签到参数，成功后后台会返回后台所需的参数
     */
    @uvuvvuvwwwvw_2("front/memberSign/insertWechatMember")
    fun insertWechatMember(@uwuuvvvuv_2("signId") signId: String): Call<HttpResult<Empty>>

    /**
     * 获取签到的详细信息
     */
    @wvuvvuwwvuw_2("front/memberSign/querySignDetail")
    fun getSignDetail(): Call<HttpResult<SignDtlBean>>

    /**
     * 微信登录
     */
    @uvuvvuvwwwvw_2("app/getLastedApp")
    fun wechatLogin(@u_2 body: JSONObject?): Call<JSONObject>

    /**
     * 体验分享的服务号后，发送微信服务号信息
     */
    @uvuvvuvwwwvw_2("front/memberSign/queryWechatMember")
    fun queryWechatMember(@uwuuvvvuv_2("signId") signId: String): Call<HttpResult<Empty>>

    /**
     * 签到
     */
    @uvuvvuvwwwvw_2("front/memberSign/userSign")
    fun userSign(@uwuuvvvuv_2("signId") id: String): Call<HttpResult<Any>>

    /**
     *  新用户签到礼
     */
    @wvuvvuwwvuw_2("front/memberSign/newUserAward")
    fun userAward(): Call<HttpResult<Any>>

    /**
     * 微信转发下载好友应用
     */
    @uvuvvuvwwwvw_2("front/memberSign/queryInviteMember")
    fun queryInviteMember(@uwuuvvvuv_2("signId") id: String): Call<HttpResult<Empty>>

    /**
     * 领取转发下载奖励
     */
    @wvuvvuwwvuw_2("front/memberSign/transmitAward")
    fun transmitAward(): Call<HttpResult<Empty>>

    /**
     * This key and the one below differ only by a trailing "1". Both decode into KefuBean.
     */
    @wvuvvuwwvuw_2("core/common/dd/datadicts/pic_kefu_erweima")
    fun getKefuerweima(): Call<HttpResult<KefuBean>>

    @wvuvvuwwvuw_2("core/common/dd/datadicts/pic_kefu_erweima1")
    fun getKefuerweima1(): Call<HttpResult<KefuBean>>

    /**
     *返回当前最新的版本信息
     */
    @wvuvvuwwvuw_2("front/appVersion")
    fun getVersionInfo(): Call<HttpResult<VersionInfoBean>>

    /**
     * 获取协议的内容
     */
    @wvuvvuwwvuw_2("front/message/getPolicy")
    fun getRules(): Call<HttpResult<RulesBean>>

    /**
     * 搜索房间列表
     */
    @wvuvvuwwvuw_2("front/machine/machineSearchListFull")
    fun getSearchRoomList(
        @uwuuvvvuv_2("filter") filter: Int,
        @uwuuvvvuv_2("Key") Key: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 搜索房间列表
     */
    @wvuvvuwwvuw_2("front/machine/machineSearchListFullpianyifeilingshi")
    fun getSearchRoomListpianyifeilingshi(
        @uwuuvvvuv_2("filter") filter: Int,
        @uwuuvvvuv_2("Key") Key: String,
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int
    ): Call<HttpResult<DollRoomBean>>

    /**
     * 获取抓中奖励的钻石数
     */
    @wvuvvuwwvuw_2("front/memberSign/diamondsNumber")
    fun getPrizeCount(): Call<HttpResult<PrizeCountBean>>

    /**
     * 获取七牛云token
     */
    @wvuvvuwwvuw_2("core/pictures/qiniu/zhuawawa")
    fun getQiNiuToken(): Call<HttpResult<String>>

    /**
     * 获取弹窗信息
     */
    @wvuvvuwwvuw_2("activity/pop")
    fun getPop(): Call<HttpResult<PopBean>>

    /**
     * 绑定邀请人如果填写邀请码的话
     */
    @uvuvvuvwwwvw_2("front/invitation/bind")
    fun invitationBind(@uwuuvvvuv_2("invitationCode") invitationCode: Int): Call<HttpResult<Empty>>

    /**
     * 收徒apk名称以及图片
     */
    @uvuvvuvwwwvw_2("front/invitation/list")
    fun invitationMsg(): Call<HttpResult<InvitationMsgBean>>

    /**
     * 收徒信息
     */
    @wvuvvuwwvuw_2("front/invitation/myInvitationInfo")
    fun myInvitationInfo(): Call<HttpResult<MyInvitationInfoBean>>

    /**
     * 获取客服信息
     */
    @wvuvvuwwvuw_2("front/message/customerServer")
    fun getCustomerServer(): Call<HttpResult<CustomerBean>>

    /**
     * 获取机器详情
     */
    @wvuvvuwwvuw_2("front/machine/{id}")
    fun machineDetail(@wwuwuvvu_2("id") id: Int): wwwwuwuvww_2<HttpResult<MachineDetailBean>>

    /**
     * These .php paths have no "front/" or "core/" prefix, unlike the other methods here. memberid
     * is an Int, as it is in tabdot.
     */
    @wvuvvuwwvuw_2("getMysqlData.php")
    fun getMysqlData(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int,
        @uwuuvvvuv_2("memberid") memberid: Int
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 客服消息
     */
    @wvuvvuwwvuw_2("getMysqlDataOne.php")
    fun getMysqlDataOne(
        @uwuuvvvuv_2("pageNo") pageNo: Int,
        @uwuuvvvuv_2("pageSize") pageSize: Int,
        @uwuuvvvuv_2("memberid") memberid: Int
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 发送聊天内容
     */
    @wvuvvuwwvuw_2("insMysqlData.php")
    fun insMysqlData(
        @uwuuvvvuv_2("sendmemberid") sendmemberid: Int,
        @uwuuvvvuv_2("recvmemberid") recvmemberid: Int,
        @uwuuvvvuv_2("msg") msg: String
    ): Call<HttpResult<ChatDtlPageBean>>

    /**
     * 删除账号
     */
    @wvuvvuwwvuw_2("front/memberAccount/deleteMember")
    fun deleteMember(): Call<HttpResult<Any>>

    /**
     *退出登录
     */
    @wvuvvuwwvuw_2("ums/logout")
    fun logout(): Call<HttpResult<Any>>

}
