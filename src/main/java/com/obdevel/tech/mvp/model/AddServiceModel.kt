/*
 * Builds and sends the requests for adding a service project, editing it, sending its SKUs and
 * deleting one SKU. addProject, updateProject and updateProjectSku flatten their arguments into a
 * string map, turning numbers into decimal text, image lists into comma-joined text and JSONArray
 * values into JSON text, then hand the map to the matching ApiTechService call. Every method
 * returns null when retrofitFactory is null, since each call goes through safe calls.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.CatalogListBean
import com.obdevel.tech.mvp.contract.AddServiceContract

import io.reactivex.rxjava3.core.Observable

import org.json.JSONArray

class AddServiceModel : BaseModel(), AddServiceContract.Model {
    override fun catalogList(techId: Int): Observable<HttpResult<ArrayList<CatalogListBean>>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.catalogList(techId)

    /**
     * Unlike updateProject, this sends both catalog levels by id and name and the SKU array in the
     * same request.
     */
    override fun addProject(
        techId: Int,
        catalogFirstId: Int,
        catalogFirstName: String,
        catalogSecondId: Int,
        catalogSecondName: String,
        name: String,
        trafficFee: Int,
        saleState: Int,
        description: String,
        descriptionImage: List<String>,
        skuArr: JSONArray,
        qualificationArr: JSONArray
    ): Observable<HttpResult<Any>>? {
        // Every map value must be a String, so numbers are converted with toString, e.g.
        // trafficFee 15 becomes "15".
        val optionMaps = hashMapOf<String, String>()
        optionMaps["techId"] = techId.toString()
        optionMaps["catalogFirstId"] = catalogFirstId.toString()
        optionMaps["catalogFirstName"] = catalogFirstName
        optionMaps["catalogSecondId"] = catalogSecondId.toString()
        optionMaps["catalogSecondName"] = catalogSecondName
        optionMaps["name"] = name
        optionMaps["trafficFee"] = trafficFee.toString()
        optionMaps["saleState"] = saleState.toString()
        optionMaps["description"] = description
        // Joins image paths with commas and no spaces: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg",
        // while an empty list gives an empty string here, unlike updateProject.
        val builder = StringBuilder()
        for (pic in descriptionImage) {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(pic)
        }
        optionMaps["descImage"] = builder.toString()
        // JSONArray.toString gives compact JSON text, so both arrays travel as JSON strings inside
        // the map.
        optionMaps["skuArr"] = skuArr.toString()
        optionMaps["qualificationArr"] = qualificationArr.toString()

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.addProject(optionMaps)
    }

    /**
     * Edits an existing project by projectId; catalog fields and SKUs are not part of this
     * request, and qualificationArr arrives already as text.
     */
    override fun updateProject(
        techId: Int,
        projectId: Int,
        name: String,
        trafficFee: Int,
        saleState: Int,
        description: String,
        descriptionImage: List<String>,
        qualificationArr: String
    ): Observable<HttpResult<Any>>? {
        val optionMaps = hashMapOf<String, String>()
        optionMaps["techId"] = techId.toString()
        optionMaps["projectId"] = projectId.toString()
        optionMaps["name"] = name
        optionMaps["trafficFee"] = trafficFee.toString()
        optionMaps["saleState"] = saleState.toString()
        optionMaps["description"] = description
        val builder = StringBuilder()
        for (pic in descriptionImage) {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(pic)
        }
        // an empty image list is sent as a single comma
        if (builder.isEmpty()) {
            builder.append(",")
        }

        optionMaps["descImage"] = builder.toString()
        // Stored as given with no JSON conversion, so the caller must supply the serialized form.
        optionMaps["qualificationArr"] = qualificationArr
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateProject(optionMaps)

    }

    /**
     * Sends only techId, projectId and the SKU array as JSON text, leaving every other project
     * field out.
     */
    override fun updateProjectSku(
        techId: Int,
        projectId: Int,
        skuArr: JSONArray
    ): Observable<HttpResult<Any>>? {
        val optionMaps = hashMapOf<String, String>()
        optionMaps["techId"] = techId.toString()
        optionMaps["projectId"] = projectId.toString()
        optionMaps["skuArr"] = skuArr.toString()
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateProjectSku(optionMaps)
    }

    /**
     * Passes both ids directly to the service instead of building a map.
     */
    override fun deleteProjectSku(techId: Int, skuId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.deleteProjectSku(techId, skuId)
    }
}
