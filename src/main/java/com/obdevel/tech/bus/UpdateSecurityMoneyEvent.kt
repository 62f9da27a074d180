/*
 * Event that carries a single isExit flag with a security money update.
 */
package com.obdevel.tech.bus

data class UpdateSecurityMoneyEvent(val isExit:Boolean)
