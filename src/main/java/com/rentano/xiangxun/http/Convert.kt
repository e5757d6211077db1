/*
 * Wraps Gson for turning JSON text, readers or token streams into objects, and objects back into
 * JSON text. Each call builds a fresh default Gson, so no settings or adapters carry over between
 * calls. The Type overloads serve generic targets such as List<User> that a Class cannot express.
 */
package com.rentano.xiangxun.http

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.Reader
import java.lang.reflect.Type

class Convert {
    companion object {
        /**
         * 创建GSON实例
         */
        private fun create(): Gson {
            return Gson()
        }

        /**
         * 对象转换方法
         */
        fun <T> fromJson(json: String, type: Class<T>): T {
            return create().fromJson(json, type)
        }

        fun <T> fromJson(json: String, type: Type): T {
            return create().fromJson<T>(json, type)
        }

        /**
         * Reads the next value from the reader's current position and does not close the reader.
         */
        fun <T> fromJson(reader: JsonReader, typeOfT: Type): T {
            return create().fromJson<T>(reader, typeOfT)
        }

        fun <T> fromJson(json: Reader, classOfT: Class<T>): T {
            return create().fromJson(json, classOfT)
        }

        fun <T> fromJson(json: Reader, typeOfT: Type): T {
            return create().fromJson(json, typeOfT)
        }

        /**
         * Json方法
         */
        fun toJson(src: Any): String {
            return create().toJson(src)
        }

        /**
         * Serializes by the given declared type rather than the runtime class of src.
         */
        fun toJson(src: Any, typeOfSrc: Type): String {
            return create().toJson(src, typeOfSrc)
        }

    }
}
