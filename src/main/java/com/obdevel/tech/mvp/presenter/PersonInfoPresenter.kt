/*
 * Loads and updates the technician's personal info and submits the green-hand info, reading the
 * technician ID and every editable field from the view when each call is made. A successful load
 * is shown in the view and also stored through TechInfoResultHelp.saveResultUser.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.api.TechInfoResultHelp
import com.obdevel.tech.mvp.contract.PersonInfoContract
import com.obdevel.tech.mvp.model.PersonInfoModel

/**
 * 个人信息
 */
class PersonInfoPresenter: BasePresenter<PersonInfoContract.View, PersonInfoModel>(), PersonInfoContract.Presenter {
    override fun createModel(): PersonInfoModel {
        return PersonInfoModel()
    }

    override fun getInfo() {
        mView?.let {
            mModel?.getInfo(it.techId)?.let { e->
                e.httpResult(mView, mModel){r->
                    mView?.onGetInfoSuccess(r.data)
                    TechInfoResultHelp.saveResultUser(r.data)
                }
            }
        }
    }

    override fun updateInfo() {
        mView?.let {
            // All eight values are taken from the view as they stand, so the view must fill them
            // before calling. The view gets no data back, only a success callback.
            mModel?.updateInfo(
                it.techId, it.nickname, it.photoPath, it.profile, it.address, it.lon, it.lat, it.orderDistance)?.let { e->
                e.httpResult(mView, mModel){_ ->
                    mView?.onUpdateTechInfoSuccess()
                }
            }
        }
    }

    //提交技师新手信息
    override fun httpTechInfoGreenHand() {
        mView?.let {
            mModel?.techInfoGreenHand(it.techId)?.let { e->
                e.httpResult(mView, mModel){_ ->
                    mView?.onTechInfoGreenHandSubmitSuccess()
                }
            }
        }
    }
}
