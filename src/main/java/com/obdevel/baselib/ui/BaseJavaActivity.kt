package com.obdevel.baselib.ui

import androidx.appcompat.app.AppCompatActivity

open class BaseJavaActivity : AppCompatActivity()
