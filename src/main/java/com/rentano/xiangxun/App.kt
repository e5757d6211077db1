/*
 * Sets up the app process. It stores the application context in a companion property, then builds
 * one OkHttp client and installs it as OkGo's global client. The client carries a body-level
 * logger in debug builds only, and an interceptor that can send every request to another server
 * named by a system property. It also has 60-second read, write and connect timeouts, cookies kept
 * through SPCookieStore, no caching and three retries. onCreate must assign context before
 * initOkGo runs, because the cookie store reads App.context and the notNull delegate throws until
 * it is set.
 */
package com.rentano.xiangxun

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.rentano.xiangxun.utils.PreferenceUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlin.properties.Delegates

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class App : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext

        PreferenceUtils.getAuthenticationStatus()
        initOkGo()

    }

    private fun initOkGo() {
        val builder = OkHttpClient.Builder()
        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OKGO")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.OFF)
        //只在调试包打印, 发布包不把请求和响应内容写进日志
        if (BuildConfig.DEBUG) builder.addInterceptor(loggingInterceptor)
        //xiangxun.server 设置时, 每个请求改发到该服务器(保留路径和参数); 未设置时原样发出
        builder.addInterceptor { chain ->
            val server = System.getProperty("xiangxun.server")?.let { HttpUrl.get(it) }
            // The property is read on every request, so a change applies from the next call; a
            // malformed value makes HttpUrl.get throw inside that call.
            val url = chain.request().url().newBuilder()
            if (server != null) url.scheme(server.scheme()).host(server.host()).port(server.port())
            chain.proceed(chain.request().newBuilder().url(url.build()).build())
        }

        //超时时间设置，60秒
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)      //全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS)     //全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS)   //全局的连接超时时间

        //使用sp保持cookie
        builder.cookieJar(CookieJarImpl(SPCookieStore(App.context)))

        //全局设置
        OkGo.getInstance().init(this)
            .setOkHttpClient(builder.build())
            .setCacheMode(CacheMode.NO_CACHE)    //全局统一缓存模式
            .setCacheTime(-1)        //全局统一缓存时间
            .setRetryCount(3)        //全局统一超时重连次数
    }

    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException, and only App can
         * assign it.
         */
        var context: Context by Delegates.notNull()
            private set
        private val TAG = "Crown_App"
    }
}
