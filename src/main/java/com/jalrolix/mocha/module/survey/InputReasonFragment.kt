/*
 * Shows a free-text survey step where the user types a reason. The submit button turns the main
 * color once there is text, and submit hands the trimmed text to the parent listener as a new
 * AnswerDTO along with the question. Back clears every answer's selected flag before it notifies
 * the listener. Tapping the edit area shows the keyboard, and tapping the root hides it.
 */
package com.jalrolix.mocha.module.survey

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jalrolix.mocha.helper.KeyboardHelper
import com.vtg.app.mynatcom.R
import layout.SurveyInputReasonBinding

class InputReasonFragment : BaseSurveyFragment() {

    private lateinit var vb: SurveyInputReasonBinding
    private var mainColor = 0
    private var grayColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both colors are resolved once here because the text watcher swaps between them on every
        // edit.
        grayColor = ContextCompat.getColor(requireContext(), R.color.gray)
        mainColor = ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = SurveyInputReasonBinding.inflate(inflater, container, false)
        vb.btnBack.setOnClickListener {
            question?.answers?.forEach { it.selected = false }
            listener?.onClickBack()
        }
        vb.btnNext.setOnClickListener {
            listener?.onNextClicked()
        }
        vb.layoutEdit.setOnClickListener {
            vb.edt.requestFocus()
            KeyboardHelper.showKeyboard(requireContext(), vb.edt)
        }
        vb.tvTitle.text = question?.title
        vb.edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The button is gray while the field is empty and turns the main color once any
                // character is typed; whitespace alone counts as text.
                if(s!!.isNotEmpty()){
                    vb.btnSubmit.setBackgroundColorAndPress(
                        mainColor,
                        mainColor
                    )
                }else{
                    vb.btnSubmit.setBackgroundColorAndPress(
                        grayColor,
                        grayColor
                    )
                }
            }
        })
        vb.btnSubmit.setOnClickListener {
            // Empty input is ignored, but whitespace-only input passes this check and is submitted
            // trimmed to an empty string.
            if(vb.edt.text.isNullOrEmpty()) return@setOnClickListener
            val answer = vb.edt.text.toString().trim()
            listener?.onAnswerSelected(AnswerDTO(answer), question)
        }
        vb.root.setOnClickListener{
            activity?.also { KeyboardHelper.hideKeyboard(it) }
        }
        return vb.root
    }

    companion object {

        /**
         * Stores the question under the "data" key that BaseSurveyFragment.onCreate reads back.
         */
        fun createInstance(questionDTO: QuestionDTO): InputReasonFragment {
            return InputReasonFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", questionDTO)
                }
            }
        }
    }
}
