/*
 * Shows a loadable list of after-sales records and picks one of two row providers for each record
 * by its item type. It also passes the adapter's detail-view listener down to those providers. The
 * listener is copied into the matching provider on every bind, so a listener set after
 * construction takes effect from the next bound row.
 */
package com.obdevel.tech.ui.activity.sales.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.api.AfterSalesListBean

class AfterSalesListAdapter : BaseProviderMultiAdapter<AfterSalesListBean>(), LoadMoreModule {

    init {
        addItemProvider(AfterSalesListItemProviderService())
        addItemProvider(AfterSalesListItemProviderCommodity())
    }

    /**
     * Item type comes straight from the record: 1 selects the service provider, 2 the commodity
     * provider.
     */
    override fun getItemType(data: List<AfterSalesListBean>, position: Int): Int = data[position].itemType

    var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null


    override fun convert(holder: BaseViewHolder, item: AfterSalesListBean) {
        // Hand the current click listener to the provider that renders this item type, before it
        // binds the row and builds its buttons
        when (item.itemType) {
            1 -> getItemProvider(item.itemType).let {
                it as AfterSalesListItemProviderService
                it.listenerLookDetails = listenerLookDetails
            }

            2 -> getItemProvider(item.itemType).let {
                it as AfterSalesListItemProviderCommodity
                it.listenerLookDetails = listenerLookDetails
            }
        }
        super.convert(holder, item)
    }
}
