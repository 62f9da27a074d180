package com.obdevel.tech.ui.activity.city.adapter

/**
 * 描述:切换地址-关键字搜索结果适配器，列表项与周边地址相同
 */
class SwitchAddressKeywordAdapter : SwitchAddressAroundAdapter()
