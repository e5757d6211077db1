/*
 * Central list of server endpoint strings for request code, plus a few shared settings. Every
 * endpoint is a compile-time constant formed by appending a path to BASE_URL, so changing the host
 * there changes all of them. Paths fall into an /api/ group and a /supplier/ group.
 */
package com.rentano.xiangxun.http

object UriConstant {

    /**
     * No trailing slash; every path appended below begins with one.
     */
    const val BASE_URL = "https://api.shop.example"
    /**
     * 上传图片路径
     */
    const val upload = BASE_URL + "/api/Publics/uploadLocality"

    /**
     * Unlike BASE_URL, this uses plain http on a separate host and ends with a slash, so a path
     * joined to it should not start with one.
     */
    const val PHOTO_URL = "http://media.oss.example/"

    /**
     * 微信请求APPID
     */
    const val WX_ID = "YOUR_WX_APP_ID"
    /**
     * 每次请求数据数量
     */
    const val COUNT_SIZE = 15
    /**
     * 登陆
     */
    const val login = BASE_URL + "/api/Login/passwordLogin"

    /**
     * sign, wallet, the goods paths, msg and is_read belong to the /supplier/ group rather than
     * /api/.
     */
    const val sign = BASE_URL + "/supplier/store/sign"

    const val wallet = BASE_URL + "/supplier/store/wallet"

    const val getGoods = BASE_URL + "/supplier/goods/index"

    const val color = BASE_URL + "/supplier/goods/color"

    const val msg = BASE_URL + "/supplier/index/msg"

    const val is_read = BASE_URL + "/supplier/index/is_read"
    /**
     * 注册
     */
    const val Register = BASE_URL + "/api/Login/Register"
    /**
     * 发送验证码
     */
    const val send = BASE_URL + "/api/Sms/send"

    /**
     * 配置
     */
    const val config_info = BASE_URL + "/api/Publics/config_info"

    /**
     * 我的收藏
     */
    const val myCollection = BASE_URL + "/api/User_center/myCollection"

    /**
     * 我的消息
     */
    const val readMessage = BASE_URL + "/api/User_center/readMessage"

    /**
     * 更新个人资料
     */
    const val saveApply = BASE_URL + "/api/User_center/updateUserInfo"

    /**
     * 修改交易密码
     */
    const val updateSecondPass = BASE_URL + "/api/User_center/updateSecondPass"
    /**
     * 修改密码
     */
    const val updatePass = BASE_URL + "/api/User_center/updatePass"
    /**
     * 用户实名认证
     */
    const val userCertification = BASE_URL + "/api/User_center/userCertification"

    /**
     * Order actions for this group go through /api/Order.
     */
    const val cancelOrder = BASE_URL + "/api/Order/cancelOrder"

    const val payOrder = BASE_URL + "/api/Order/payOrder"
    /**
     * 获取首页数据
     */
    const val getHome = BASE_URL + "/api/Index/indexCollectionList"

    /**
     * 获取收藏列表
     */
    const val myCollectionDetail = BASE_URL + "/api/User_center/myCollectionDetail"
    /**
     * 获取消息列表
     */
    const val msgdetail = BASE_URL + "/api/User_center/messageList"
    /**
     * 获取用户信息
     */
    const val getUserInfo = BASE_URL + "/api/User_center/getUserInfo"

    const val examples = BASE_URL + "/api/User_center/examples"

    const val getFaceSign = BASE_URL + "/api/User_center/getFaceSign"

    const val getOrder = BASE_URL + "/api/Order/getMyOrderList"

    const val MyOrderListDetail = BASE_URL + "/api/Order/MyOrderListDetail"

    const val getMySendList = BASE_URL + "/api/Order/getMySendList"

    const val getMySendListDetail = BASE_URL + "/api/Order/getMySendListDetail"

    const val setRemind = BASE_URL + "/api/Index/setRemind"

    /**
     * The constant comment points at the CollectionCalendar path.
     */
    const val comment = BASE_URL + "/api/Index/CollectionCalendar"

    const val getDetail = BASE_URL + "/api/Index/CollectionDetail"

    const val createOrder = BASE_URL + "/api/Order/createOrder"

    /**
     * pack and deliver sit under /supplier/order, not /api/Order.
     */
    const val pack = BASE_URL + "/supplier/order/pack"

    const val deliver = BASE_URL + "/supplier/order/deliver"


}
