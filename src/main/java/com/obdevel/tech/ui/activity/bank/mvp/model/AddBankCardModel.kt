/*
 * Builds requests that add or edit a technician's bank card and passes them to the technician API
 * service obtained from the base model's retrofit factory. Adding packs every field into one
 * string map, while updating passes the fields as separate arguments. Both methods return null
 * instead of an Observable when the factory or the service lookup gives null.
 */
package com.obdevel.tech.ui.activity.bank.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.ui.activity.bank.mvp.contract.AddBankCardContract
import io.reactivex.rxjava3.core.Observable

class AddBankCardModel : BaseModel(), AddBankCardContract.Model {
    override fun addBankCard(techId: Int, phone: String,smsCode: String, bankName: String, bankCode: String, bankIcon: String, cardholder: String, bankCardNumber: String, bankCardAddress: String): Observable<HttpResult<Any>>? {
        // linkedMapOf keeps insertion order, so the map iterates in the order the keys are put
        // below. The Int techId goes in as its decimal string, so 7 becomes "7".
        val map = linkedMapOf<String, String>()
        map["techId"] = techId.toString()
        map["realName"] = cardholder
        map["cardNo"] = bankCardNumber
        map["bankName"] = bankName
        map["bankIcon"] = bankIcon
        map["bankCode"] = bankCode
        map["bankAddr"] = bankCardAddress
        map["phone"] = phone
        map["smsCode"] = smsCode
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.addBankCard(map)
    }

    override fun updateBankCard(techId: Int, bankCardId: Int, bankName: String, bankCode: String, bankIcon: String, cardholder: String, bankCardNumber: String, bankCardAddress: String): Observable<HttpResult<Any>>? {
        // The update sends no phone or SMS code, and the card is picked by bankCardId. Cardholder
        // is passed right after the two ids, ahead of bankName, unlike this method's parameter
        // order.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateBankCardList(techId,bankCardId,cardholder,bankName,bankCode,bankIcon,bankCardNumber,bankCardAddress)
    }
}
