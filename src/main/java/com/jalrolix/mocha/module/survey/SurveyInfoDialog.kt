/*
 * Shows a non-cancelable dialog whose content depends on the "type" argument. A type above 0 hides
 * the close button and uses fixed thank-you text, image and a close label. Otherwise it shows the
 * "message" argument. The listener gets onResult(true, 0) from the OK button for type 0, or from
 * onDismiss for any other type, so one OK press reports once either way; for type 0, the close
 * button and dismissView close the dialog without reporting.
 */
package com.jalrolix.mocha.module.survey

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.jalrolix.mocha.app.ApplicationController
import com.jalrolix.mocha.ui.dialog.PermissionDialog
import com.vtg.app.mynatcom.R
import layout.SurveyInfoBinding
import util.DensityUtil

class SurveyInfoDialog : DialogFragment() {
    private lateinit var  binding:SurveyInfoBinding

    /**
     * Assigned by the caller after construction, for example a no-op from SurveyActivity.
     */
    var listener: PermissionDialog.OnResultListener? = null


    /**
     * Only type 0 reports here; other types report from onDismiss when dismiss runs.
     */
    private fun onOkClicked(view: View){

        arguments?.let {
            when (it.getInt("type", 0)) {
                0 -> {

                    listener?.onResult(true, 0)
                }
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogBannerStyle)
        // Not cancelable, so only the three click targets close the dialog.
        isCancelable = false
    }

    override fun onCreateView(

            inflater: LayoutInflater, container: ViewGroup?,

            savedInstanceState: Bundle?
    ): View{
        binding = SurveyInfoBinding.inflate(inflater, container, false)

       arguments?.let {
            // These values come from resources and ignore the message argument.
            if(it.getInt("type", 0) > 0){
                binding.closeButton.visibility = View.GONE

                val layoutParams = binding.okButton.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = DensityUtil.dpToPx(16.0f)
                binding.messageText.setText(R.string.thank_for_survey)
                binding.iconImage.setImageResource(R.drawable.img_survey_successfully)
                binding.okButton.setText(R.string.close)
            }else{
                // A missing message leaves the layout's own text in place.
                it.getString("message")?.let { message ->
                    binding.messageText.setText(message)
                }
            }
        }


        binding.okButton.setOnClickListener(View.OnClickListener { view -> onOkClicked(view) })
        binding.closeButton.setOnClickListener(View.OnClickListener { view -> onCloseClicked(view) })
        binding.dismissView.setOnClickListener(View.OnClickListener { view -> onDismissClicked(view) })

        return binding.root

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Null arguments give a null key, which falls to the else branch and reports.
        when (arguments?.getInt("type", 0)) {
            0 -> {
            }
            else -> {
                listener?.onResult(true, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Width is 90% of screen width, for example 1080 px gives 972 px, and height wraps the
        // content.
        dialog?.window?.setLayout((ApplicationController.getInstance().getScreenWidth() * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun onCloseClicked(view: View){
        dismiss()
    }

    private fun onDismissClicked(view: View){
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        fun newInstance() = SurveyInfoDialog().apply {
            arguments = Bundle().apply {

            }
        }


        fun newTypedInstance(type: Int, drawable: Int, message: String?) = SurveyInfoDialog().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("message", message)
                putInt("drawable", drawable)
            }
        }

        /**
         * No type is stored, so the dialog behaves as type 0.
         */
        fun newMessageInstance(message: String?) = SurveyInfoDialog().apply {
            arguments = Bundle().apply {
                putString("message", message)
            }
        }


    }

}
