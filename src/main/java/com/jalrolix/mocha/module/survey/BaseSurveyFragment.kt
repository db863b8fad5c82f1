/*
 * Base for survey step fragments. onAttach takes the parent fragment as listener only when it
 * implements the callback interface; otherwise listener stays null. onCreate reads the question
 * stored under the "data" key.
 */
package com.jalrolix.mocha.module.survey

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseSurveyFragment : Fragment() {

    var listener: OnChildFragmentInteractionListener? = null
        private set
    var question : QuestionDTO? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? OnChildFragmentInteractionListener)?.also { listener = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The class-typed getParcelable exists only from Android 13 on, so older versions use the
        // untyped call.
        question = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("data", QuestionDTO::class.java)
        } else {
            arguments?.getParcelable("data")
        }
    }

    interface OnChildFragmentInteractionListener {
        fun onClickBack()
        fun onAnswerSelected(answerDTO: AnswerDTO?, question: QuestionDTO?): QuestionDTO?
        fun onNextClicked()
    }
}
