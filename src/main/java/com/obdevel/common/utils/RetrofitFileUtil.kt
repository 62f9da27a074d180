/*
 * Adds a local file to a Retrofit multipart part map. `toFile` builds a file name from the path's
 * extension and the flags, puts that name into the map key, and then stores a body whose media
 * type depends on the image or video flag.
 */
package com.obdevel.common.utils

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitFileUtil{

    fun toFile(map:MutableMap<String,RequestBody>?,filePath:String,fileName:String,
               isImage:Boolean=false,isVideo:Boolean=false) {
        // A null map makes the call a no-op.
        map?:return

        val fullName = toFileName(filePath, fileName,isImage,isVideo)

        // The key ends the part name's quote early and appends a filename attribute, so the name
        // is expected to be wrapped in quotes when it is written into the part header.
        val key = "file\";filename=\"$fullName"

        // If neither flag is set, nothing is added. If both are set, the video body written second
        // replaces the image body under the same key.
        if (isImage){
            map[key] = toImageRequestBody(filePath)
        }

        if (isVideo){
            map[key] = toVideoRequestBody(filePath)
        }

    }

    /**
     * Path endings are checked case-sensitively before the flags, so a video path ending in ".jpg"
     * keeps ".jpg". For example, "/a/b.webp" with key "x" and isImage gives "x.PNG", and with no
     * flags gives "x.webp".
     */
    private fun toFileName(filePath: String, parameterKey: String,isImage:Boolean=false,isVideo:Boolean=false):String{
        return when{
            filePath.endsWith(".png")->"$parameterKey.png"
            filePath.endsWith(".jpg")->"$parameterKey.jpg"
            filePath.endsWith(".jpge")->"$parameterKey.jpge"
            isVideo -> "$parameterKey.MP4"
            isImage -> "$parameterKey.PNG"
            else -> "$parameterKey.${filePath.split(".").last()}"
        }
    }

    private fun toImageRequestBody(filePath: String):RequestBody{
        val file = File(filePath)
        println("上传文件大小[${file.length()}]")
        // Every image body is labelled image/jpg, whatever the file's extension.
        return file.asRequestBody("image/jpg".toMediaTypeOrNull())
    }

    private fun toVideoRequestBody(filePath: String):RequestBody{
        val file = File(filePath)
        println("上传文件大小[${file.length()}]")
        return file.asRequestBody("video/mp4".toMediaTypeOrNull())
    }

}
