// Stand-in for Vivo's notification message (not served): its custom key-values.
package com.vivo.push.model

import java.io.Serializable

class UPSNotificationMessage : Serializable {
    var params: Map<String, String> = emptyMap()
}
