// Stand-in for Huawei HMS ApiException (not served).
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
