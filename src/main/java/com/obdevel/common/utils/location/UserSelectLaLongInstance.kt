/*
 * Holds the user-selected city values in memory, with one shared instance handed out by
 * createUserSelect. While a field still holds its 0.0 or empty default, its getter reads the
 * stored value from UserCurrentLaLongHelp instead.
 */
package com.obdevel.common.utils.location

// 未设置时回退到当前定位保存的值
class UserSelectLaLongInstance {

    var cityLatitude = 0.0
        get() {
            // A real coordinate of exactly 0.0 is also treated as unset and replaced by the stored
            // value.
            if (field == 0.0) {
                return UserCurrentLaLongHelp.getLatitude()
            }
            return field
        }

    var cityLongitude = 0.0
        get() {
            if (field == 0.0) {
                return UserCurrentLaLongHelp.getLongitude()
            }
            return field
        }

    var cityName = ""
        get() {
            // Assigning an empty string brings back the stored fallback on the next read.
            if (field.isEmpty()) {
                return UserCurrentLaLongHelp.getCityName()
            }
            return field
        }

    var cityAddress = ""
        get() {
            if (field.isEmpty()) {
                return UserCurrentLaLongHelp.getCityName()
            }
            return field
        }


    companion object {
        private var instance: UserSelectLaLongInstance? = null

        fun createUserSelect(): UserSelectLaLongInstance? {
            // The outer check skips locking once the instance exists, and the inner check stops
            // two threads that both passed it from each creating an instance.
            if (instance == null) {
                synchronized(UserSelectLaLongInstance::class.java) {
                    if (instance == null) {
                        instance = UserSelectLaLongInstance()
                    }
                }
            }
            return instance
        }

    }
}
