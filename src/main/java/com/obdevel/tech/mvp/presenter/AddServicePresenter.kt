/*
 * Drives the add-service screen: it loads the catalog, creates and updates a project and its SKUs,
 * and deletes SKUs one request at a time. Each method returns quietly if mView or mModel is null.
 * SKU deletion keeps its position in two fields shared across calls.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.AddServiceContract
import com.obdevel.tech.mvp.model.AddServiceModel

import org.json.JSONArray

class AddServicePresenter:BasePresenter<AddServiceContract.View, AddServiceModel>(),AddServiceContract.Presenter {
    override fun createModel(): AddServiceModel {
        return AddServiceModel()
    }

    override fun catalogList() {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.catalogList(mView.techId)
                if (data!=null){
                    data.httpResult(mView,mModel){
                        mView?.onCatalogListSuccess(it.data)
                    }
                }
            }
        }
    }

    override fun addProject(
        catalogFirstId: Int, catalogFirstName: String, catalogSecondId: Int,
        catalogSecondName: String, name: String, trafficFee: Int, saleState: Int,
        description: String, descriptionImage: List<String>,
        skuArr: JSONArray, qualificationArr: JSONArray
    ) {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.addProject(
                    mView.techId, catalogFirstId,
                    catalogFirstName, catalogSecondId, catalogSecondName,
                    name, trafficFee, saleState, description, descriptionImage,
                    skuArr, qualificationArr
                )
                if (data!=null){
                    // False fills the third httpResult slot, where GetTechInfoPresenter passes its
                    // isShowLoading flag. The view receives only the response code.
                    data.httpResult(mView,mModel,false){
                        mView?.onAddProjectSuccess(it.code)
                    }
                }
            }
        }
    }

    /**
     * Index of the next SKU to delete in the current batch. It is -1 until a batch starts.
     */
    private var deleteSkuIndex = -1
    /**
     * Number of SKUs in the current batch. It is set only when a batch starts.
     */
    private var deleteSkuSize = -1
    //逐个删除sku，上一个删除成功后再删除下一个
    override fun deleteProjectSku(skuIds: List<Int>, isReuse: Boolean) {
        // Only the first call of a batch resets the counters. The recursive calls pass true, so
        // the index keeps advancing.
        if (!isReuse) {
            deleteSkuSize = skuIds.size
            deleteSkuIndex = 0
        }
        // This also catches an empty list: size 0 and index 0 give 0>=0, so the view gets an error
        // and nothing is deleted.
        if (deleteSkuIndex>= deleteSkuSize){
            mView?.showError("删除sku下标越界")
            return
        }
        val mView=this.mView
        if (mView!=null){
            val skuId=skuIds[deleteSkuIndex]
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.deleteProjectSku(mView.techId,skuId)
                if (data!=null)
                    data.httpResult(mView,mModel,false){
                        // Example with skuIds [7,8,9]: after 7 at index 0, 0==2 is false, so the
                        // index becomes 1 and 8 is requested. At index 2, deleting 9 gives true
                        // and the chain stops.
                        val isLastSkuId= deleteSkuIndex== deleteSkuSize -1
                        if (!isLastSkuId){
                            deleteSkuIndex++
                            deleteProjectSku(skuIds,true)
                        }
                        // This runs after the next deletion has been requested. Each skuId is
                        // reported, and isLastSkuId is true only for the final one.
                        mView?.onDeleteProjectSku(isLastSkuId,skuId)
                    }
            }
        }
    }

    override fun updateProject(
        techId: Int, projectId: Int, name: String, trafficFee: Int, saleState: Int,
        description: String, descriptionImage: List<String>, qualificationArr: String
    ) {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                // Unlike the other requests here, techId comes from the caller rather than from
                // the view.
                val data=mModel.updateProject(techId,projectId,name,trafficFee,saleState,description,descriptionImage,qualificationArr)
                if (data!=null){
                    data.httpResult(mView,mModel){
                        mView?.onUpdateProject()
                    }
                }
            }
        }
    }

    override fun updateProjectSku(projectId: Int, skuArr: JSONArray) {
        val mView=this.mView
        if (mView==null){
            return
        }
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.updateProjectSku(mView.techId,projectId,skuArr)
                if (data!=null){
                    data.httpResult(mView,mModel,false){
                        mView?.onUpdateProjectSku()
                    }
                }
            }
        }
    }
}
