/*
 * Runs a branching survey inside a non-cancelable bottom sheet. On view creation it posts
 * createSurvey and stores the returned survey and form ids, then loadSurveyForm fetches the form
 * and shows its first question in the child container. Question fragments report each choice to
 * onAnswerSelected, which records it and opens the first question of the section whose title
 * equals the answer's sectionNextId. When no section matches, it submits every recorded answer.
 * All three requests carry a security value built from msisdn, client type, revision, account
 * token and a timestamp, and surveyId and surveyFormId must be set by createSurvey before the
 * other two requests use them.
 */
package com.jalrolix.mocha.module.survey

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken
import com.jalrolix.mocha.app.ApplicationController
import com.jalrolix.mocha.helper.AppConstants
import com.jalrolix.mocha.helper.PreferenceHelper as UrlConfigHelper
import com.jalrolix.mocha.ui.dialog.PermissionDialog
import com.vtg.app.mynatcom.R
import layout.SurveyActivityBinding
import core.framework.base.network.http.request.HttpRequest as RequestBuilder
import common.core.base.data.remote.http.HttpCallback as ResponseListener
import org.json.JSONObject
import com.jalrolix.mocha.helper.guestbook.SecurityHelper as SecurityUtil
import com.jalrolix.mocha.module.survey.SurveyAnswer

class SurveyActivity : BottomSheetDialogFragment(), BaseSurveyFragment.OnChildFragmentInteractionListener {
    /**
     * Resolved on first use, which is createSurvey running from onViewCreated.
     */
    private val app by lazy { ApplicationController.getInstance() }

    private lateinit var binding: SurveyActivityBinding

    /**
     * Both ids are filled only from createSurvey's data object and stay null if the response has
     * none, yet they are still sent by loadSurveyForm and submitAnswers.
     */
    private var surveyId: String? = null
    private var surveyFormId: String? = null

    /**
     * 0 from newInstance (missing key) and 1 from newServiceInstance; it picks the bussinessId
     * pair and decides whether a successful submit sets app.hasShowSurvey.
     */
    private var type:Int = 0
    private var survey: Survey?= null
    /**
     * Kept parallel to answeredQuestionIds: index i of both lists refers to the same answered
     * question, in answer order, so both can be truncated at one index.
     */
    private var sectionAnswers:MutableList<SurveyAnswer>? = null
    private val answeredQuestionIds = ArrayList<Any?>()

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not cancelable, so the sheet closes only through onNextClicked, onClickBack with an
        // empty back stack, a successful submit, or a survey or form request the server refuses.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetTransparentDialogThemeSurvey)

         arguments?.let {
        type =   it.getInt("type", 0)
    }

        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Kept in a field because the request callbacks toggle binding.loadingView after
        // onCreateView returns.
        binding = SurveyActivityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set here, so the sheet is forced to the expanded state when it shows.
        dialog?.setOnShowListener { di ->
            expandBottomSheet(di)
        }

        // Starts the chain createSurvey, then loadSurveyForm, then the first question; the loading
        // view stays visible until the form response arrives.
        createSurvey()
    }


    private fun loadSurveyForm(){
        // The same ts string goes into both the signed token and the timestamp parameter, and the
        // account token is both part of the signed text and the encrypt key.
        val ts: String = System.currentTimeMillis().toString()
        val revision = AppConstants.REVISION
        val token: String = app.getAccountBusiness().getMsisdn() + "Android" + revision + app.getAccountBusiness().getToken() + ts
        val security: String = SecurityUtil.encrypt(app, token, app.getAccountBusiness().getToken())

        RequestBuilder.get("${UrlConfigHelper.getInstance(requireContext()).getDomain()}/ReengBackendBiz/survey/getSurveyForm")
            .addParam("msisdn", app.getAccountBusiness().getMsisdn())
            .addParam("clientType", "Android")
            .addParam("languageCode", app.getAccountBusiness().getLanguageCode())
            .addParam("timestamp", ts).addParam("revision", revision).addParam("security", security)
            .addParam("surveyId", surveyId)
            .addParam("surveyFormId", surveyFormId)
            .setCallback(object : ResponseListener {
                @SuppressLint("CommitTransaction")
                override fun onSuccess(body: String?) {

                    // Hidden before the code check, so it is gone on both the 200 and the non-200
                    // path.
                    binding.loadingView.visibility = View.GONE

                    val jsonObject = JSONObject(body ?: "")
                    val code = jsonObject.optInt("code")
                    if (code == 200) {


                        // TypeToken carries the Survey type for Gson to parse the data string
                        // into.
                        val type = object : TypeToken<Survey?>() {}.type
                        survey = app.getGson().fromJson(jsonObject.optString("data"), type)

                        val ft = childFragmentManager.beginTransaction()

                        // The opening question is always shown with SelectScoreFragment, whatever
                        // its type field says.
                        val questionDTO = survey!!.sections!![0].questions!![0]
                        val fragment = SelectScoreFragment.newInstance(questionDTO)

                        // Added without a back stack entry, so onClickBack on this first question
                        // finds an empty back stack and dismisses the sheet.
                        ft.add(R.id.container, fragment).commit()

                    } else {
                        dismiss()
                    }
                }

                // On a failed request only the loading view is hidden; the sheet stays open with
                // an empty container and no retry.
                override fun onFailure(message: String?) {
                    binding.loadingView.visibility = View.GONE
                }

            })
            .execute()
    }

    private fun createSurvey() {
        val path = UrlConfigHelper.getInstance(requireContext()).getDomain() + "/ReengBackendBiz/survey/createSurvey"

        val ts: String = System.currentTimeMillis().toString()
        val revision = AppConstants.REVISION
        val token: String = app.getAccountBusiness().getMsisdn() + "Android" + revision + app.getAccountBusiness().getToken() + ts
        val security: String = SecurityUtil.encrypt(app, token, app.getAccountBusiness().getToken())

        // Worked cases: type 0 with "en" gives "1001", type 0 otherwise "1016", type 1 with "en"
        // "999", type 1 otherwise "1000"; any non-zero type takes the second pair.
        val bussinessId = if (type == 0) if ("en" == app.getAccountBusiness().getLanguageCode()) {
            "1001"
        } else {
            "1016"
        } else if ("en" == app.getAccountBusiness().getLanguageCode()) {
            "999"
        } else {
            "1000"
        }

        RequestBuilder.post(path)
            .addParam("msisdn", app.getAccountBusiness().getMsisdn())
            .addParam("clientType", "Android")
            .addParam("channelSurvey", "APP")
            .addParam("languageCode", app.getAccountBusiness().getLanguageCode())
            .addParam("bussinessId",bussinessId)
            .addParam("serviceName",arguments?.getString("service_name") ?: "")
            .addParam("serviceType","MyNatcom")
            .addParam("timestamp", ts).addParam("revision", revision).addParam("security", security)
            .setCallback(object : ResponseListener {
                override fun onSuccess(body: String?) {


                    val jsonObject = JSONObject(body ?: "")
                    val code = jsonObject.optInt("code")
                    if (code == 200) {


                        val data = jsonObject.optJSONObject("data")
                        if (data != null) {
                            surveyFormId = data.optString("surveyFormId")
                            surveyId = data.optString("surveyId")
                        }

                        // Called only after the ids are stored, so the form request carries them.
                        loadSurveyForm()

                    } else {
                        binding.loadingView.visibility = View.GONE
                        dismiss()
                    }
                }

                override fun onFailure(message: String?) {

                    binding.loadingView.visibility = View.GONE

                }

            })
            .execute()
    }

    private fun submitAnswers() {
        val path = UrlConfigHelper.getInstance(requireContext()).getDomain() + "/ReengBackendBiz/survey/updateSurveyCustomerAnswer"

        val ts: String = System.currentTimeMillis().toString()
        val revision = AppConstants.REVISION
        val token: String = app.getAccountBusiness().getMsisdn() + "Android" + revision + app.getAccountBusiness().getToken() + ts
        val security: String = SecurityUtil.encrypt(app, token, app.getAccountBusiness().getToken())

        RequestBuilder.post(path)
            .addParam("msisdn", app.getAccountBusiness().getMsisdn())
            .addParam("clientType", "Android")
            .addParam("languageCode", app.getAccountBusiness().getLanguageCode())
            .addParam("timestamp", ts).addParam("revision", revision).addParam("security", security)
            .addParam("surveyId", surveyId)
            .addParam("surveyFormId", surveyFormId)
            .addParam("sectionAnswerDTOs",app.getGson().toJson(sectionAnswers))
            .setCallback(object : ResponseListener {
                @SuppressLint("CommitTransaction")
                override fun onSuccess(body: String?) {

                    binding.loadingView.visibility = View.GONE

                    val jsonObject = JSONObject(body ?: "")
                    val code = jsonObject.optInt("code")
                    if (code == 200) {

                        // Type 1 makes the dialog show its fixed thank-you text, image and close
                        // label.
                        val dialog = SurveyInfoDialog.newTypedInstance(1, R.drawable.img_survey_successfully, getString(R.string.thank_for_survey))
                        dialog.listener = PermissionDialog.OnResultListener { _, _ -> }
                        // The thank-you dialog goes on the activity's manager when attached, else
                        // the parent's, and is shown before this sheet dismisses itself.
                        val fm: FragmentManager? = if (activity != null) requireActivity().supportFragmentManager else parentFragmentManager
                        dialog.show(fm ?: parentFragmentManager, "SurveyInfoDialog")
                        dismiss()

                        // Set only after a successful submit of a type 0 survey.
                        if(type == 0) app.hasShowSurvey = true

                    }
                }

                // Answers stay recorded; answering the last question again truncates and re-adds
                // it and triggers another submit.
                override fun onFailure(message: String?) {

                    binding.loadingView.visibility = View.GONE

                }

            })
            .execute()
    }


    companion object {
        /**
         * Empty arguments: type reads as 0 and no service name is sent.
         */
        fun newInstance() = SurveyActivity().apply {
            arguments = Bundle().apply {

            }
        }

        fun newServiceInstance(serviceName: String) = SurveyActivity().apply {
            arguments = Bundle().apply {
                putInt("type", 1)
                putString("service_name",serviceName )

            }
        }

        /**
         * Returns silently if the sheet container is not found; otherwise the behavior is set to
         * STATE_EXPANDED.
         */
        private fun expandBottomSheet(di: DialogInterface) {
            val bsd = di as BottomSheetDialog
            val containerLayout = bsd.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            containerLayout.layoutParams
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(containerLayout)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Closes the sheet without submitting any recorded answers.
     */
    override fun onNextClicked() {
       dismiss()
    }


    /**
     * Replaces the current question, tags it with its class name and pushes a back stack entry,
     * which onClickBack pops to return to the previous question.
     */
    fun showFragment(fragment: Fragment){
        val ft = childFragmentManager.beginTransaction()
            .replace(R.id.container,fragment, fragment.javaClass.name)

        ft.addToBackStack("")

        ft.commit()
    }

    /**
     * Example: answers recorded for q1, q2, q3; returning to q2 and choosing again gives
     * previousIndex 1, both lists shrink to [q1], then q2 is appended, giving [q1, q2]. Returns
     * the next question shown, or null when nothing is shown.
     */
    override fun onAnswerSelected(answer: AnswerDTO?, questionDTO: QuestionDTO?): QuestionDTO? {
          // A null answer or question records nothing and returns null.
          answer ?: return null
          questionDTO ?: return null

        if(sectionAnswers == null) sectionAnswers = ArrayList()
        val previousIndex = answeredQuestionIds.indexOf(questionDTO.id)
        if (previousIndex >= 0) {
            sectionAnswers!!.subList(previousIndex, sectionAnswers!!.size).clear()
            answeredQuestionIds.subList(previousIndex, answeredQuestionIds.size).clear()
        }
        answeredQuestionIds.add(questionDTO.id)
        sectionAnswers!!.add(SurveyAnswer(answer.content,answer.id,questionDTO.id,questionDTO.content,questionDTO.type))

        // The return inside forEach leaves onAnswerSelected at the first matching section that has
        // questions; a matching section with no questions is skipped and the search continues.
        survey?.sections?.forEach {
            section->
            if(section.title == answer.sectionNextId){
                if(!section.questions.isNullOrEmpty()) {
                    val nextQuestion = section.questions!![0]

                    // Type "1" or "2" maps to SelectOptionFragment, "3" to InputReasonFragment,
                    // "4" to SelectScoreFragment; any other type shows an empty Fragment.
                    var fragment:Fragment = if(nextQuestion.type == "1" || nextQuestion.type == "2"){
                        SelectOptionFragment.createInstance(nextQuestion)
                    }else if(nextQuestion.type == "3"){
                        InputReasonFragment.createInstance(nextQuestion)
                    }else if(nextQuestion.type == "4"){
                        SelectScoreFragment.newInstance(nextQuestion)
                    }else{
                        Fragment()
                    }
                    showFragment(fragment)

                    return nextQuestion
                }
            }
        }

        // Loading stays visible until submitAnswers gets a response.
        binding.loadingView.setVisibility(View.VISIBLE)
        // Nếu ko tìm thấy section Next
        submitAnswers()
        return  null
    }

    /**
     * Pops to the previous question while any have been pushed by showFragment; on the first
     * question it closes the sheet.
     */
    override fun onClickBack() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }
}
