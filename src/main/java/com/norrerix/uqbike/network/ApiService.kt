/*
 * Declares the app's HTTP API to its bike-sharing server as a Retrofit interface, where each
 * method is one endpoint and returns an RxJava Observable that sends the request once subscribed
 * and emits the decoded reply. Most calls are form-encoded POSTs carrying the session token plus
 * account, machine and location fields. They decode into UResponse or into one of the subclasses
 * in this package that add top-level fields. feedbackFault instead posts multipart parts, and
 * update and upgradeDesc are GETs tagged for an xml converter that return bare beans. The
 * interface keeps no state; its companion holds the URL and path constants.
 */
package com.norrerix.uqbike.network

import com.norrerix.maintenance.network.UResponse
import com.norrerix.smartbike.bean.Update
import com.norrerix.smartbike.bean.UpdateDesc
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.bean.Coupon
import com.norrerix.uqbike.bean.DispatchInfo
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.GiftCard
import com.norrerix.uqbike.bean.MemberFee
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.bean.Message
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.ParkPointImage
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.bean.RideCard
import com.norrerix.uqbike.bean.RideCardRecord
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.bean.SecretKeyInfo
import com.norrerix.uqbike.bean.ServicePhoneInfo
import com.norrerix.uqbike.bean.Track
import com.norrerix.uqbike.bean.TransactionLog
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.bean.VipCard
import com.norrerix.uqbike.bean.VipCardRecord
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.network.converter.ResponseConverter
import com.norrerix.uqbike.pay.wxpay.Pay

import io.reactivex.Observable

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /**
     * 使用验证码登录
     */
    @FormUrlEncoded
    @POST(LOGIN_PATH)
    fun signIn(@Field("accountId") accountId: Int?, @Field("phone") phone: String,
               @Field("authCode") authCode: String, @Field("lat") lat: Double?,
               @Field("lon") lon: Double?, @Field("mapType") mapType: Int): Observable<UResponse<User>>

    /**
     * 请求发送验证码
     */
    @FormUrlEncoded
    @POST("sms/sendAuthCode.do")
    fun sendAuthCode(@Field("accountId") adAccountId: Int?,
                     @Field("phone") phone: String,
                     @Header("User-Agent") userAgent:String): Observable<UResponse<Unit>>

    /**
     * 查询用户信息，获取最新查询结果
     */
    @FormUrlEncoded
    @POST("user/getByUserId.do")
    fun getUser(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?): Observable<UResponse<User>>

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("user/oneLogin.do")
    fun onePassSignIn(@Field("accountId") accountId: Int?, @Field("token") ydToken: String?,
                      @Field("accessToken") accessCode: String?,
                      @Field("lat") lat: Double?, @Field("lon") lon: Double?,
                      @Field("mapType") mapType: Int): Observable<UResponse<User>>

    /**
     * 查询正在骑行的记录
     */
    @FormUrlEncoded
    @POST("machine/getBorrowing.do")
    fun getBorrowing(@Field("token") token: String?): Observable<BorrowResponse<RidingRecord>>

    /**
     * 查询骑行记录
     */
    @FormUrlEncoded
    @POST("rideLog/queryPage.do")
    fun getRideRecord(@Field("token") token: String?, @Field("rowCount") rowCount: Int,
                      @Field("pageNO") pageNO: Int): Observable<UResponse<List<RidingRecord>>>

    /**
     * 查询骑行轨迹
     */
    @FormUrlEncoded
    @POST("history/query.do")
    fun getHistoryTrack(@Field("token") token: String?, @Field("mapType") mapType: Int,
                        @Field("machineId") machineNO: String?, @Field("startTime") startTime: String?,
                        @Field("endTime") endTime: String?): Observable<UResponse<List<Track>>>

    /**
     * 查询可用优惠卷列表
     */
    @FormUrlEncoded
    @POST("couponUser/getByLocation.do")
    fun getCoupon(@Field("token") token: String?, @Field("accountId") accountId: Int?, @Field("la") la: Double?,
                  @Field("lo") lo: Double?, @Field("mapType") mapType: Int): Observable<UResponse<List<Coupon>>>

    /**
     * 查询广告内容
     */
    @FormUrlEncoded
    @POST("adAccount/getByLocation.do")
    fun getAdvertising(@Field("token") token: String?, @Field("accountId") accountId: Int, @Field("la") lat: Double?,
                       @Field("lo") lon: Double?, @Field("mapType") mapType: Int): Observable<UResponse<List<Advertising>>>

    /**
     * 扫码返回骑行信息
     */
    @FormUrlEncoded
    @POST("machine/borrowBike.do")
    fun borrowBike(@Field("token") token: String?, @Field("userCode") userCode: String,
                   @Field("ble") isBle: Boolean?): Observable<UResponse<String>>

    /**
     * 扫描二维码上传车辆信息
     */
    @FormUrlEncoded
    @POST("machine/lastUse.do")
    fun uploadLastScanInfo(@Field("token") token: String?, @Field("machineNO") machineNO: String, @Field("la") la: Double?,
                           @Field("lo") lo: Double?, @Field("mapType") mapType: Int): Observable<UResponse<Unit>>

    /**
     * 续时
     */
    @FormUrlEncoded
    @POST("park/continueRide.do")
    fun continueRide(@Field("token") token: String?, @Field("ble") isBle: Boolean): Observable<UResponse<Unit>>

    /**
     * 临时锁车
     */
    @FormUrlEncoded
    @POST("park/parkRide.do")
    fun temporaryPark(@Field("token") token: String?, @Field("ble") isBle: Boolean): Observable<UResponse<Unit>>

    /**
     * 还车
     */
    @FormUrlEncoded
    @POST("machine/returnBike.do")
    fun returnBike(@Field("token") token: String?, @Field("ble") isBle: Boolean?, @Field("la") la: Double?,
                   @Field("lo") lo: Double?, @Field("dispatchType") dispatchType: Int?,
                   @Field("isBaidu") isBaidu: Boolean): Observable<UResponse<Int>>

    /**
     * 查询正在骑行的车辆信息
     */
    @FormUrlEncoded
    @POST("park/getByUserId.do")
    fun getParkInfo(@Field("token") token: String?): Observable<UResponse<ParkInfo>>

    /**
     * 查询充值配置
     */
    @FormUrlEncoded
    @POST("rechargeConfig/getByAccountId.do")
    fun getRechargeConfig(@Field("token") token: String?, @Field("accountId") accountId: String?): Observable<UResponse<List<RechargeConfig>>>

    /**
     * 生成支付宝支付订单
     */
    @FormUrlEncoded
    @POST("zhifubaoPay/createOrder.do")
    fun createAlipayChargeOrder(@Field("token") token: String?, @Field("deposit") deposit: Boolean,
                          @Field("money") money: Float?, @Field("rechargeType") rechargeType: Int?,
                          @Field("adAccountId") adAccountId: String?): Observable<UResponse<String>>

    /**
     * 生成微信支付订单
     */
    @FormUrlEncoded
    @POST("weixinPay/createOrder_app.do")
    fun createWechatChargeOrder(@Field("token") token: String?, @Field("deposit") deposit: Boolean,
                          @Field("money") money: Float?, @Field("rechargeType") rechargeType: Int?,
                          @Field("adAccountId") adAccountId: String?): Observable<UResponse<Pay>>


    /**
     * 退押金
     */
    @FormUrlEncoded
    @POST("returnDeposit/apply.do")
    fun returnDeposit(@Field("token") token: String?): Observable<UResponse<Unit>>

    /**
     * 查询资金流水
     */
    @FormUrlEncoded
    @POST("userAccountLog/queryPage.do")
    fun getTransactionLog(@Field("token") token: String?, @Field("pageNO") pageNO: Int,
                          @Field("rowCount") rowCount: Int, @Field("type") type: Int?): Observable<UResponse<List<TransactionLog>>>

    /**
     * 查询站点
     */
    @FormUrlEncoded
    @POST("parkPoint/getNear.do")
    fun getNearParkPoints(@Field("token") token: String?, @Field("accountId") accountId: Int?, @Field("adAccountId") adAccountId: String?,
                          @Field("lo") lon: Double, @Field("la") lat: Double, @Field("radius") radius: Int,
                          @Field("mapType") mapType: Int): Observable<UResponse<List<ParkPoint>>>

    /**
     * 获取离车最近的一个站点
     */
    @FormUrlEncoded
    @POST("parkPoint/getPark.do")
    fun getNearestParkPoint(@Field("token") token: String?, @Field("accountId") accountId: Int?,
                            @Field("lo") lo: Double, @Field("la") la: Double,
                            @Field("mapType") mapType: Int): Observable<UResponse<ParkPoint>>

    /**
     * 根据位置查询可以用的免押金金额
     */
    @FormUrlEncoded
    @POST("adAccountDeposit/getByLocation.do")
    fun getDeposit(@Field("token") token: String?, @Field("accountId") accountId: Int, @Field("la") lat: Double?,
                   @Field("lo") lon: Double?, @Field("mapType") mapType: Int): Observable<UResponse<AdDeposit>>

    /**
     * 查询周边车辆信息
     */
    @FormUrlEncoded
    @POST("machineStatus/getNearMachine.do")
    fun getNearBikes(@Field("accountId") accountId: Int, @Field("adAccountId") adAccountId: String?,
                     @Field("radius") radius: Int?, @Field("la") lat: Double?,
                     @Field("lo") lon: Double?, @Field("mapType") mapType: Int?,
                     @Field("fromType") fromType: Int?): Observable<UResponse<List<BikeState>>>

    /**
     * 获取车辆最新的状态
     */
    @FormUrlEncoded
    @POST("machineStatus/getByUserCode.do")
    fun getBikeStateByMachineNO(@Field("token") token: String?, @Field("userCode") machineNO: String?,
                                @Field("mapType") mapType: Int): Observable<UResponse<BikeState>>

    /**
     * 上传事件处理时间
     */
    @FormUrlEncoded
    @POST("machine/consumePush.do")
    fun trackEventTime(@Field("token") token: String?,
                       @Field("userCode") userCode: String?,
                       @Field("type") type: Int,
                       @Field("addTime") startTime: Long,
                       @Field("endTime") endTime: Long,
                       @Field("time") time: Long,
                       @Header("software") mobileOs: String,
                       @Header("appWare") appVersion: String,
                       @Header("way") networkName: String?,
                       @Header("phoneType") mobileBrand: String): Observable<UResponse<Unit>>

    /**
     * 软件打开事件上传
     */
    @FormUrlEncoded
    @POST("machine/openApp.do")
    fun trackOpenAppEvent(@Field("token") token: String?,
                          @Field("adAccountId") adAccountId: String?,
                          @Field("lat") lat: Double?,
                          @Field("lon") lon: Double?,
                          @Field("mapType") mapType: Int): Observable<UResponse<Unit>>

    /**
     * Posts a control command. userCode goes out under the machineNO key and type under
     * controlType. type and paramName are non-null, so those fields are always sent; a null token
     * or userCode is left out. The reply payload is a String.
     */
    @FormUrlEncoded
    @POST("terControl/sendControl.do")
    fun sendCommand(@Field("token") token: String?, @Field("machineNO") userCode: String?,
                    @Field("controlType") type: String,
                    @Field("paramName") paramName: String): Observable<UResponse<String>>

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("user/nameAuth.do")
    fun nameAuth(@Field("token") token: String?, @Field("idNO") idNO: String,
                 @Field("name") name: String): Observable<UResponse<Unit>>

    /**
     * 查询服务电话
     */
    @FormUrlEncoded
    @POST("account/getPhone.do")
    fun getPhoneInfo(@Field("token") token: String?, @Field("accountId") accountId: Int?): Observable<UResponse<ServicePhoneInfo>>

    /**
     * 获取会员卡列表
     */
    @FormUrlEncoded
    @POST("rideCard/queryPage.do")
    fun getRideCard(@Field("token") token: String?, @Field("pageNO") pageNo: Int, @Field("rowCount") rowCount: Int,
                    @Field("accountId") accountId: Int?, @Field("la") la: Double?, @Field("lo") lo: Double?,
                    @Field("mapType") mapType: Int): Observable<UResponse<List<RideCard>>>

    /**
     * 获取会员卡购买历史
     */
    @FormUrlEncoded
    @POST("rideCardUser/queryPage.do")
    fun getRideCardRecord(@Field("token") token: String?, @Field("pageNO") pageNO: Int, @Field("rowCount") rowCount: Int,
                          @Field("accountId") accountId: Int?, @Field("la") la: Double?, @Field("lo") lo: Double?,
                          @Field("mapType") mapType: Int): Observable<UResponse<List<RideCardRecord>>>

    /**
     * 生成支付宝支付会员卡订单
     */
    @FormUrlEncoded
    @POST("zhifubaoPay/createOrder_rideCard.do")
    fun createAlipayRideCardOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                  @Field("rideCardId") rideCardId: Int): Observable<UResponse<String>>

    /**
     * 生成微信支付会员卡订单
     */
    @FormUrlEncoded
    @POST("weixinPay/createRideCardOrder_app.do")
    fun createWechatRideCardOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                  @Field("rideCardId") rideCardId: Int): Observable<UResponse<Pay>>

    /**
     * 获取会员时长卡列表
     */
    @FormUrlEncoded
    @POST("memberFee/findMemberFee.do")
    fun getMemberFee(@Field("token") token: String?, @Field("pageNO") pageNO: Int, @Field("rowCount") rowCount: Int,
                    @Field("accountId") accountId: Int?, @Field("la") la: Double?,
                    @Field("lo") lo: Double?, @Field("mapType") mapType: Int): Observable<UResponse<List<MemberFee>>>

    /**
     * 获取会员时长卡购买历史
     */
    @FormUrlEncoded
    @POST("memberFee/findHistory.do")
    fun getMemberFeeRecord(@Field("token") token: String?, @Field("pageNO") pageNO: Int, @Field("rowCount") rowCount: Int,
                    @Field("accountId") accountId: Int?, @Field("la") la: Double?,
                    @Field("lo") lo: Double?, @Field("mapType") mapType: Int): Observable<UResponse<List<MemberFeeRecord>>>

    /**
     * 检查扫码位置是否在站点内
     */
    @FormUrlEncoded
    @POST("parkPoint/checkInParkPoint.do")
    fun checkInParkPoint(@Field("token") token: String?, @Field("machineNO") machineNO: String,
                         @Field("la") la: Double?, @Field("lo") lo: Double?,
                         @Field("isBaidu") isBaidu: Boolean): Observable<UResponse<Boolean>>

    /**
     * 获取当前位置的地理围栏
     */
    @FormUrlEncoded
    @POST("geo/getInGeo.do")
    fun getNearGeo(@Field("token") token: String?, @Field("accountId") accountId: Int,
                   @Field("adAccountId") adAccountId: String?, @Field("la") lat: Double?,
                   @Field("lo") lon: Double?, @Field("mapType") mapType: Int?): Observable<UResponse<Geo>>

    /**
     * 获取站点详情图片
     */
    @FormUrlEncoded
    @POST("parkPointImage/getByParkPointId.do")
    fun getParkPointImages(@Field("parkPointId") parkPointId: Int?): Observable<UResponse<List<ParkPointImage>>>

    /**
     * 获取会员卡列表
     */
    @FormUrlEncoded
    @POST("vipCard/queryPage.do")
    fun getVipCard(@Field("token") token: String?, @Field("pageNO") pageNo: Int, @Field("rowCount") rowCount: Int,
                   @Field("adAccountId") adAccountId: String?): Observable<UResponse<List<VipCard>>>

    /**
     * 获取会员卡购买历史
     */
    @FormUrlEncoded
    @POST("vipCard/userVipPage.do")
    fun getVipCardRecord(@Field("token") token: String?, @Field("pageNO") pageNO: Int, @Field("rowCount") rowCount: Int,
                         @Field("adAccountId") adAccountId: String?): Observable<UResponse<List<VipCardRecord>>>

    /**
     * 生成支付宝支付会员卡订单
     */
    @FormUrlEncoded
    @POST("zhifubaoPay/createOrder_vip.do")
    fun createAlipayVipCardOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                  @Field("vipId") vipId: Int): Observable<UResponse<String>>

    /**
     * 生成微信支付会员卡订单
     */
    @FormUrlEncoded
    @POST("weixinPay/createVipOrder_app.do")
    fun createWechatVipCardOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                 @Field("vipId") vipId: Int): Observable<UResponse<Pay>>

    /**
     * 生成支付宝支付会员时长卡订单
     */
    @FormUrlEncoded
    @POST("zhifubaoPay/createOrder_memberFee.do")
    fun createAlipayMemberOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                 @Field("memberFeeId") memberFeeId: Int): Observable<UResponse<String>>

    /**
     * 生成微信支付会员时长卡订单
     */
    @FormUrlEncoded
    @POST("weixinPay/createMemberOrder_app.do")
    fun createWechatMemberOrder(@Field("token") token: String?, @Field("adAccountId") adAccountId: String?,
                                @Field("memberFeeId") memberFeeId: Int): Observable<UResponse<Pay>>

    /**
     * 预借车（记录入库）
     * @param userCode 车辆码
     */
    @FormUrlEncoded
    @POST("machine/addNum.do")
    fun trackPreBorrowEvent(@Field("token") token: String?, @Field("userCode") userCode: String): Observable<UResponse<Unit>>

    /**
     * 判断车是否为会员车，0不是 1是
     * @param token token
     * @param machineNO 车辆机器号
     */
    @FormUrlEncoded
    @POST("machine/isMember.do")
    fun isMember(@Field("token") token: String?, @Field("machineNO") machineNO: String?): Observable<UResponse<Int>>

    /**
     * 预约车辆
     * @param token token
     * @param userCode 车辆码
     */
    @FormUrlEncoded
    @POST("appointMent/add.do")
    fun bookBike(@Field("token") token: String?, @Field("userCode") userCode: String?): Observable<UResponse<Unit>>

    /**
     * 查询预约信息
     * @param token token
     */
    @FormUrlEncoded
    @POST("appointMent/getByUserId.do")
    fun getBookInfo(@Field("token") token: String?): Observable<UResponse<BookInfo>>

    /**
     * 取消预约车辆
     * @param token token
     */
    @FormUrlEncoded
    @POST("appointMent/del.do")
    fun cancelBookBike(@Field("token") token: String?): Observable<UResponse<Unit>>

    /**
     * 更新APP信息
     */
    @ResponseConverter("xml")
    @GET(FlavorConfig.NET.UPDATE_URL)
    fun update(): Observable<Update>

    /**
     * 获取版本更新说明
     */
    @ResponseConverter("xml")
    @GET(FlavorConfig.NET.UPGRADE_DESC_URL)
    fun upgradeDesc(): Observable<UpdateDesc>

    /**
     * 意见反馈
     * @param token token
     */
    @FormUrlEncoded
    @POST("suggestion/add.do")
    fun feedback(@Field("token") token: String?, @Field("title") title: String?, @Field("content") content: String?,
                 @Field("accountId") accountId: Int?, @Field("la") lat: Double?, @Field("lo") lon: Double?,
                 @Field("mapType") mapType: Int): Observable<UResponse<Unit>>

    /**
     * 故障反馈
     */
    @Multipart
    @POST("machineFault/add.do")
    fun feedbackFault(@Part("token") token: RequestBody?, @Part("userCode") userCode: RequestBody?,
                      @Part("faults") faults: RequestBody?, @Part("remark") remark: RequestBody?,
                      @Part("la") lat: RequestBody?, @Part("lo") lon: RequestBody?,
                      @Part("mapType") mapType: RequestBody?, @Part file: MultipartBody.Part?): Observable<UResponse<Unit>>

    /**
     * 申请站点
     */
    @FormUrlEncoded
    @POST("parkPointApply/add.do")
    fun applyForSites(@Field("token") token: String?,
                      @Field("accountId") accountId: Int?,
                      @Field("la") lat: Double,
                      @Field("lo") lon: Double,
                      @Field("applyReason") reason: String,
                      @Field("mapType") mapType: Int): Observable<UResponse<Unit>>

    /**
     * 获取禁停区
     */
    @FormUrlEncoded
    @POST("prohibitArea/getByArea.do")
    fun getNearProhibitAreas(@Field("token") token: String?,
                                 @Field("accountId") adAccountId: String?,
                                 @Field("lo") lon: Double, @Field("la") lat: Double,
                                 @Field("radius") radius: Int,
                                 @Field("mapType") mapType: Int): Observable<UResponse<List<ProhibitArea>>>

    /**
     * 扫描车辆时根据车辆id获取所属地理围栏
     */
    @FormUrlEncoded
    @POST("geo/getByMachineNO.do")
    fun getAdAccountFee(@Field("token") token: String?, @Field("machineNO") machineNO: String?, @Field("mapType") mapType: Int): Observable<AdAccountFeeResponse<Void>>

    /**
     * 根据站点ID查询站点内车辆状态
     */
    @FormUrlEncoded
    @POST("parkPoint/getByParkPointId.do")
    fun getBikeStateByPointId(@Field("accountId") accountId: Int?,
                              @Field("parkPointId") parkPointId: Int,
                              @Field("mapType") mapType: Int): Observable<UResponse<List<BikeState>>>

    /**
     * 获取礼品卡
     */
    @FormUrlEncoded
    @POST("giftCard/query.do")
    fun getGiftCards(@Field("token") token: String?, @Field("accountId") accountId: Int?,
                     @Field("adAccountId") adAccountId: String?, @Field("la") lat: Double?,
                     @Field("lo") lon: Double?,
                     @Field("mapType") mapType: Int): Observable<UResponse<List<GiftCard>>>

    /**
     * 兑换礼品卡
     */
    @FormUrlEncoded
    @POST("giftCard/exchange.do")
    fun exchangeGiftCard(@Field("token") token: String?, @Field("cardNO") code: String,
                         @Field("accountId") accountId: Int?, @Field("la") lat: Double?,
                         @Field("lo") lon: Double?,
                         @Field("mapType") mapType: Int): Observable<UResponse<Unit>>

    /**
     * 获取消息列表
     * @param token token
     * @param state 0所有 1已读 2未读
     * @param type 0所有消息 1.通知 2.订单结束 3.广告 4.骑行超过3小时 5.骑行超过5小时 6.用户注册优惠券
     * @param currentId 起始索引
     * @param rowCount 每页个数
     */
    @FormUrlEncoded
    @POST("userMsg/queryPage.do")
    fun getMessage(@Field("token") token: String?, @Field("msgState") state: Int?,
                   @Field("msgType") type: Int?, @Field("pageNO") currentId: Int?,
                   @Field("rowCount") rowCount: Int?): Observable<UResponse<List<Message>>>

    /**
     * 获取未读消息数量
     * @param token token
     * @param state 0所有 1已读 2未读
     * @param type 0所有消息 1.通知 2.订单结束 3.广告 4.骑行超过3小时 5.骑行超过5小时 6.用户注册优惠券
     */
    @FormUrlEncoded
    @POST("userMsg/getNotRead.do")
    fun getMessageCount(@Field("token") token: String?, @Field("msgState") state: Int?,
                        @Field("msgType") type: Int?): Observable<UResponse<Int>>

    /**
     * 消息已读
     * @param token token
     * @param id 消息ID 为0时，表示全部标记为已读
     */
    @FormUrlEncoded
    @POST("userMsg/read.do")
    fun readMessage(@Field("token") token: String?, @Field("userMsgId") id: Int?): Observable<UResponse<Unit>>

    /**
     * 验证车辆是否可用，并获得车辆密钥
     * @param token token
     * @param machineNO 车辆码
     */
    @FormUrlEncoded
    @POST("machine/getBleSecret.do")
    fun getBleSecretKey(@Field("token") token: String?, @Field("userCode") machineNO: String): Observable<UResponse<SecretKeyInfo>>

    /**
     * 检测是否可以新停车中提及坐标,以及是否支持语音
     * @param token token
     * @param machineNO 车辆码
     */
    @FormUrlEncoded
    @POST("machine/checkNewParkVoice.do")
    fun checkSupportParkVoice(@Field("token") token: String?, @Field("userCode") machineNO: String?): Observable<UResponse<Boolean>>

    /**
     * 检测车辆是否满足情景调度
     * @param token token
     * @param la 纬度
     * @param lo 经度
     * @param mapType 坐标类型 1百度 2谷歌
     */
    @FormUrlEncoded
    @POST("dispatch/check.do")
    fun checkDispatch(@Field("token") token: String?,
                      @Field("la") la: Double?,
                      @Field("lo") lo: Double?,
                      @Field("mapType") mapType: Int): Observable<UResponse<DispatchInfo>>

    companion object {
        // No literal endpoint path here starts with '/', so on a Retrofit instance built on this
        // base URL a path such as "machine/borrowBike.do" resolves under the base's own path. A
        // leading '/' would resolve it from the host root instead and drop any base path.
        const val BASE_URL = "https://api.rideshare.example/"
        // Relative like the other paths, so signIn posts to the Retrofit base URL followed by this
        // path. Within this interface only signIn's annotation reads it.
        const val LOGIN_PATH = "user/login.do"
        // Ends in '/' like BASE_URL, as Retrofit requires of any base URL. update and upgradeDesc
        // are paths under FlavorConfig.NET.BASE_URL, so changing this constant does not move them.
        const val BASE_UPDATE_URL = "https://updates.rideshare.example/"
    }
}
