/*
 * Builds and caches Retrofit Api instances backed by OkHttp clients, and posts files with a
 * hand-written multipart request. Each create method builds its Api on the first call and returns
 * the same instance afterwards. The cached and PHP Api share one client that has a disk cache,
 * while the no-cache Api uses its own client. Both clients start from getCommonClient, whose
 * interceptors append a platformType query parameter, save the session cookie from responses into
 * UserManager and send it back as a Cookie header on later requests.
 */
package com.quareza.zhuawawa.http

import android.text.TextUtils

import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.http.common.CommonApi

import common.NetworkUtils
import common.UserManager

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import retrofit2.Retrofit

import okhttp3.logging.HttpLoggingInterceptor

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Cache
import okhttp3.Response

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitService {

    /**
     * Two days in seconds: 60*60*24*2 = 172800, used as the max-stale window when the cache
     * answers offline.
     */
    val CACHE_STALE_SEC: Int = 60 * 60 * 24 * 2
    /**
     * Request Cache-Control value that reads only from the cache and accepts entries up to 172800
     * seconds stale.
     */
    val CACHE_CONTROL_CACHE = "only-if-cached, max-stale=$CACHE_STALE_SEC"
    /**
     * Request Cache-Control value with a zero max-age, so any cached copy counts as stale and must
     * be revalidated.
     */
    val CACHE_CONTROL_NETWORK = "max-age=0"

    /**
     * Built once by createAPI and returned unchanged on every later call.
     */
    @Volatile
    private var api: Api? = null

    @Volatile
    private var apiNoCache: Api? = null

    /**
     * Built by createAPIPHP on the same cached client as api, but with a different base URL.
     */
    @Volatile
    private var apiphp: Api? = null


    /**
     * Shared by createAPI and createAPIPHP; it carries the disk cache and the cache interceptor.
     */
    private var okHttpClient: OkHttpClient? = null
    private var okHttpNoCacheClient: OkHttpClient? = null

    /**
     * Returns a fresh builder on each call, so the two clients get separate interceptor lists.
     * Interceptors run in insertion order on the way out and in reverse order on the way back. The
     * Cookie header added by the third interceptor is therefore already on the request whose
     * response the second one inspects.
     */
    private fun getCommonClient(): OkHttpClient.Builder {

        //添加通用参数
        var builder = OkHttpClient().newBuilder()

        builder.interceptors().add(
            Interceptor { chain ->
                val originalRequest = chain.request()
                // addQueryParameter appends rather than replaces, e.g. /a?x=1 becomes
                // /a?x=1&platformType=ANDROID even if platformType is already present.
                val url: HttpUrl = originalRequest.url().newBuilder().addQueryParameter("platformType", "ANDROID")
                    .build()

                val request = originalRequest.newBuilder().url(url).build()
                chain.proceed(request)
            }
        )

        builder.interceptors().add(
            Interceptor { chain ->
                val response: Response = chain.proceed(chain.request())
                //这里获取请求返回的cookie
                val mCookieKey = "platform-portal-sid"
                var cookieStr = ""
                val cookies: List<String>? = response.headers("Set-Cookie")
                if (cookies != null && cookies.size > 0) {
                    // When several Set-Cookie headers contain the key, the loop keeps the last
                    // one. When none match, nothing is saved and the stored cookie stays as it
                    // was.
                    for (i in cookies.indices) {
                        if (cookies[i].contains(mCookieKey, false)) {
                            cookieStr = cookies[i]
                        }
                    }
                    //保存cookie
                    if (!TextUtils.isEmpty(cookieStr)) {
                        UserManager.instance.saveCookie(cookieStr)
                    }
                }
                response
            }
        )

        //添加通用cookie
        builder.interceptors().add(
            Interceptor { chain ->
                val cookie: String = UserManager.instance.getCookie()
                // With no stored cookie, the request goes out unchanged.
                if (!TextUtils.isEmpty(cookie)) {
                    val request =
                        chain.request().newBuilder().addHeader("Cookie", cookie)

                            .build()
                    chain.proceed(request)
                } else {
                    chain.proceed(chain.request())
                }
            }
        )

        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE logs nothing; a higher level would log every request passing through this
        // interceptor.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        builder.addInterceptor(loggingInterceptor)


        return builder
    }

    /**
     * Builds the client only once. Unlike initOkHttpClient it sets no Cache, so responses are
     * never written to disk.
     */
    private fun initNoCacheOkHttpClient() {
        if (okHttpNoCacheClient == null) {

            val builder = getCommonClient()
            builder.connectTimeout(10, TimeUnit.SECONDS)
                .build()
            okHttpNoCacheClient = builder.build()
        }
    }


    /**
     * Synchronized like the other create methods, so concurrent first calls build a single Api.
     * initOkHttpClient runs inside that lock here.
     */
    @Synchronized
    fun createAPI(): Api {
        if (api == null) {
            initOkHttpClient()
            val retrofit: Retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(CommonApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
            api = retrofit.create(Api::class.java)
        }
        return api!!
    }

    /**
     * 不做缓存其配置，用作用户信息等实时获取
     */
    @Synchronized
    fun createAPINoCache(): Api {
        if (apiNoCache == null) {
            initNoCacheOkHttpClient()
            apiNoCache = Retrofit.Builder()
                .client(okHttpNoCacheClient)
                .baseUrl(CommonApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
        return apiNoCache!!
    }

    /**
     * Uses the same client as createAPI with CommonApi.PHP_BASE_URL, so both Api instances share
     * one cache and one connection pool.
     */
    @Synchronized
    fun createAPIPHP(): Api {
        if (apiphp == null) {
            initOkHttpClient()
            apiphp = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(CommonApi.PHP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
        return apiphp!!
    }


    // 创建SSLSocketFactory，忽略所有证书错误
    fun createSSLSocketFactory(): SSLSocketFactory? {
        // Stays null, and is returned as null, when the TLS context cannot be created or
        // initialised; the exception is only printed.
        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val trustManagers: Array<TrustManager?> = arrayOf(TrustAllCerts())
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sslSocketFactory
    }

    // 定义一个信任所有证书的TrustManager
    class TrustAllCerts : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    // 定义一个信任所有主机名的HostnameVerifier
    class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return true
        }
    }


    // 初始化OkHttpClient
    fun initOkHttpClient() {
        if (

            okHttpClient == null) {
            // The cache lives in HttpCache under the app cache directory and is capped at
            // 100*1024*1024 = 104857600 bytes.
            val cacheFile = File(ResetApplication.getAppContext().cacheDir, "HttpCache")
            //创建缓存
            val cache = Cache(cacheFile, (100 * 1024 * 1024).toLong())
            //创建拦截器
            val cacheInterceptor: Interceptor = Interceptor { chain ->
                var request = chain.request()
                // Offline, FORCE_CACHE makes OkHttp answer from the cache only. If nothing usable
                // is cached, OkHttp returns a 504 instead of going to the network.
                if (!NetworkUtils.isNetworkAvailable(ResetApplication.getAppContext())) {
                    request =
                        request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
                }
                val response: Response = chain.proceed(request)
                // Connectivity is checked again after the call, so this branch reflects the
                // network state when the response arrives.
                if (NetworkUtils.isNetworkAvailable(ResetApplication.getAppContext())) {
                    //有网络情况下，根据请求接口的配置时间due
                    val maxAge = request.cacheControl().toString()
                    response.newBuilder().header("Cache-Control", maxAge)
                        .removeHeader("Pragma").build()
                } else {
                    // 没网络情况下
                    response.newBuilder()
                        .header(
                            "Cache-Control",
                            "public, only-if-cached, max-stale=" + CACHE_STALE_SEC
                        )
                        .removeHeader("Pragma").build()
                }
            }
            val builder = getCommonClient()

            // The same interceptor is registered twice. As an application interceptor it can force
            // a cache read before the cache is consulted. As a network interceptor it rewrites the
            // headers of real network responses before they are stored.
            builder.cache(cache)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
            okHttpClient = builder.build()
        }
    }

    @Throws(IOException::class)
    fun uploadFile(file: File, urlString: String) {
        val url: URL = URL(urlString)
        val connection = url.openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=boundary")
        connection.useCaches = false
        val outputStream: OutputStream = connection.getOutputStream()
        val writer = OutputStreamWriter(outputStream, Charsets.UTF_8).buffered()
        val inputStream: FileInputStream = FileInputStream(file)
        val buffer = ByteArray(4096)
        writer.write("--boundary\r\n")
        writer.write("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
        writer.write("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()) + "\r\n\r\n")
        // The writer is buffered, so it must be flushed before the raw file bytes go to the
        // underlying stream; otherwise the part headers would end up after the content.
        writer.flush()
        var bytesRead: Int
        // Reads up to 4096 bytes at a time and writes exactly bytesRead of them, stopping when
        // read returns -1 at the end of the file.
        while ((inputStream.read(buffer)
                .also { bytesRead = it }) != -1
        ) {
            outputStream.write(buffer, 0, bytesRead)
        }
        // The leading CRLF ends the file content before the closing delimiter, as multipart
        // framing requires.
        writer.write("\r\n--boundary--\r\n")
        writer.flush()
        writer.close()
        outputStream.flush()
        outputStream.close()
        inputStream.close()
        // Blocks until the server's status line arrives.
        val responseCode: Int = connection.getResponseCode()
        if (responseCode == HttpURLConnection.HTTP_OK) {
            println("File uploaded successfully")
        } else {
            throw IOException("Upload failed with response code $responseCode")
        }
    }
}
