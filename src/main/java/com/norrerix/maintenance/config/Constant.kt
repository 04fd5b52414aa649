/*
 * Groups the app's shared constants into nested objects. These are request result codes,
 * SharedPreferences keys and event names. There are integer codes for map, geometry, deposit,
 * advert, coupon, transaction, dispatch, membership, validity, message, order source, model and
 * event types. File locations are built from the app context.
 */
package com.norrerix.maintenance.config

import android.os.Environment
import com.norrerix.maintenance.utils.ContextUtil
import java.io.File

object Constant {
    // 请求返回请求码
    object ErrCode {
        /**
         * -1 shl 30 equals -1073741824, with the sign bit and bit 30 set; SUCCESS is the only
         * positive code here.
         */
        const val BLE_OFFSET = -1 shl 30
        const val SUCCESS = 1
        const val FAILED = -1
        const val TIMEOUT = -2
        const val CANCEL = -3
        const val ROUTE_TO_NEAREST_PARK_POINT = -4
    }

    // 存SharedPreference的key
    object SpKey {
        const val SPLASH_AD = "SP_SPLASH_AD"
        const val AD_DEPOSIT = "SP_AD_DEPOSIT"
        const val LOGIN_COOKIE = "SP_LOGIN_COOKIE"
        const val USER = "SP_USER"
        const val TOKEN = "SP_TOKEN"
    }

    // 舆图类型
    object MapType {
        const val GOOGLE = 0
        const val BAIDU = 1
        const val GAODE = 2
    }

    // 公用地理信息类型
    object GeoType {
        /**
         * GeoType and PointType use the same values, so a bare 0 or 1 does not say which group it
         * came from.
         */
        const val CIRCLE = 0
        const val POLYGON = 1
    }

    // 公用点类型
    object PointType {
        const val CIRCLE = 0
        const val POLYGON = 1
    }

    // 押金状态
    object DepositState {
        /**
         * LOCK is 4 though listed last, so the codes run 0 to 6 with no gap.
         */
        const val NOT_YET = 0      // 未交押金
        const val ALREADY = 1
        const val RETURNING = 2    // 押金退还中
        const val ZHIMA_FREE = 3   // 芝麻免押金
        const val STUDENT_FREE = 5 // 学生免押免费还车
        const val MONEY_LESS = 6   // 金额较小
        const val LOCK = 4
    }

    // 广告类型
    object AdvertisingType {
        const val SPLASH = 0  // 闪屏广告
        /**
         * The value 1 sits on the next line; the constant is still MAIN_DIALOG = 1.
         */
        const val MAIN_DIALOG // 首页弹框
                = 1
        const val MAIN_TOP = 2 // 首页顶部
    }

    // 优惠券类型
    object CouponType {
        const val MONEY = 0     // 金额
        const val TIME = 1      // 计时
    }

    // 账户交易类型
    object TransactionType {
        const val CONSUMPTION = 0         // 消费
        const val RECHARGE = 1            // 充值
    }

    // 报修派单状态
    object DispatchType {
        const val IN_STATION = 1          // 站区内
        const val UNSUPPORTED = 2         // 不支持
        const val OUT_AREA = 3            // 区外
        const val OUT_STATION = 4         // 站区外
    }

    // 会员类型
    object MemberFeeType {
        const val DAY = 0
        const val WEEK = 1
        const val MONTH = 2
        const val SEASON = 3
        const val HALF_YEAR = 4
        const val YEAR = 5
    }

    // 会员卡类型
    object CardType {
        /**
         * Same six values as MemberFeeType, DAY = 0 through YEAR = 5.
         */
        const val DAY = 0
        const val WEEK = 1
        const val MONTH = 2
        const val SEASON = 3
        const val HALF_YEAR = 4
        const val YEAR = 5
    }

    // 地理信息可用属性
    object ValidType {
        /**
         * INVALID is 0, not 2, so a zero value means invalid rather than inactive.
         */
        const val VALID = 1
        const val INVALID = 0
        const val NOT_ACTIVE = 2
    }

    // 消息状态
    object MessageState {
        const val UNREAD = 0
        const val HAVE_READ = 1
    }

    object ORDER_SOURCE {
        const val ANDROID = 1
        const val IOS = 2
        const val MINI_PROGRAM = 3
    }

    object ModelType {
        const val PARK_POINT = 0  // 停车点
        const val PROHIBIT_AREA = 1  // 禁停区
    }

    const val RETURN_BIKE_ACCURACY_LIMIT = 100 // 100米内才能还车

    object EventType {
        const val BORROW_BIKE = 0    // 借车
        const val RETURN_BIKE = 1    // 还车
    }

    object Event {
        const val LOGIN = "LOGIN"            // 登录
        const val LOGOUT = "LOGOUT"          // 登出
        const val LOCATION_UPDATE = "LOCATION_UPDATE" // 定位更新
        const val GET_AD_DEPOSIT = "GET_AD_DEPOSIT" // 获取押金广告
        const val USER_UPDATE = "USER_UPDATE"    // 用户信息更新
        const val ONE_PASS_LOGIN = "ONE_PASS_LOGIN" // 联登登录
    }

    /**
     * Built when DIR is first accessed, so ContextUtil must already be initialised by then.
     */
    object DIR {
        /**
         * getExternalFilesDir may return null when shared storage is unavailable, in which case
         * File(null, "update") is just the relative path update.
         */
        val UPDATE: File =
            File(ContextUtil.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update")
        /**
         * Unlike UPDATE this is held as an absolute path String, and neither value creates the
         * update or image folder itself.
         */
        val IMAGE: String =
            File(ContextUtil.getContext().filesDir, "image").absolutePath
    }
}
