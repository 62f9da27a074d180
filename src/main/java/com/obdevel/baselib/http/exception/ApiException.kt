/*
 * Unchecked exception for failed API calls that can carry an error code, which stays null unless
 * the throwable constructor sets it.
 */
package com.obdevel.baselib.http.exception

/**
 * @describe 异常处理
 */
class ApiException : RuntimeException{
    var code :Int ?= null
        private set

    constructor(throwable: Throwable,code:Int ):super(throwable){
        this.code = code
    }

    /**
     * The message becomes both this exception's message and its cause's message, with code left
     * null.
     */
    constructor(message:String) :super(message, Throwable(message))
}
