/*
 * Holds key names for the stored token and push registration id.
 */
package com.obdevel.baselib.config

/**
 * desc   : 基础依赖配置
 */
object BaseConfig {

    object CacheConfig{
        const val token = "token"
        const val push_registration_id = "push_registration_id"
    }

}
