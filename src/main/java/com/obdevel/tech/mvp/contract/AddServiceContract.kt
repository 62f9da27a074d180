/*
 * MVP contract for creating and editing a service project. It covers loading the catalog, deleting
 * SKUs, adding a project with SKU and qualification JSON arrays, and updating a project's SKUs or
 * its fields. The View exposes techId, which the Presenter's deleteProjectSku, catalogList,
 * addProject and updateProjectSku do not take but the matching Model methods need.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.CatalogListBean
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray

interface AddServiceContract {
    interface View:BaseContract.View{
        val techId:Int
        fun onCatalogListSuccess(list:ArrayList<CatalogListBean>?)
        /**
         * Reports one deleted SKU id, together with an isOver flag.
         */
        fun onDeleteProjectSku(isOver:Boolean,deleteSkuId:Int)
        fun onAddProjectSuccess(code:Int?)
        fun onUpdateProjectSku()
        fun onUpdateProject()
    }

    interface Model:BaseContract.Model{
        fun catalogList(techId:Int):Observable<HttpResult<ArrayList<CatalogListBean>>>?
        fun deleteProjectSku(techId:Int,skuId:Int):Observable<HttpResult<Any>>?
        fun addProject(techId:Int,catalogFirstId:Int,catalogFirstName:String,catalogSecondId:Int,catalogSecondName:String,
                       name:String,trafficFee:Int,saleState:Int,description:String,descriptionImage:List<String>,skuArr:JSONArray,qualificationArr:JSONArray):Observable<HttpResult<Any>>?
        fun updateProjectSku(techId: Int,projectId:Int,skuArr:JSONArray):Observable<HttpResult<Any>>?
        fun updateProject(techId:Int,projectId:Int,name:String,trafficFee:Int,saleState:Int,description:String,descriptionImage:List<String>,qualificationArr:String):Observable<HttpResult<Any>>?
    }

    interface Presenter:BaseContract.Presenter<View>{
        /**
         * Takes a list of SKU ids, while the Model deletes one skuId per call. isReuse defaults to
         * false.
         */
        fun deleteProjectSku(skuIds:List<Int>,isReuse:Boolean=false)
        fun catalogList()
        fun addProject(catalogFirstId:Int,catalogFirstName:String,catalogSecondId:Int,catalogSecondName:String,
                       name:String,trafficFee:Int,saleState:Int,description:String,descriptionImage:List<String>,skuArr:JSONArray,qualificationArr:JSONArray)
        fun updateProjectSku(projectId:Int,skuArr:JSONArray)
        /**
         * Unlike the other Presenter methods, this one takes techId explicitly.
         */
        fun updateProject(techId:Int,projectId:Int,name:String,trafficFee:Int,saleState:Int,description:String,descriptionImage:List<String>,qualificationArr:String)
    }
}
