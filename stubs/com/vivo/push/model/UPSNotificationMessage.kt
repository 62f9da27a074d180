// Stand-in for Vivo's notification message (not served).
package com.vivo.push.model

class UPSNotificationMessage
