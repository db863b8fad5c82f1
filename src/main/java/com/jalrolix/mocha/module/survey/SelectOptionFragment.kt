/*
 * Shows a choice question as a vertical list of answers and lets the user pick one or several
 * before submitting. The inner adapter shares the question's answers list, so each tap flips an
 * AnswerDTO's selected flag in place. For single-choice questions, selectedPosition tracks the
 * current pick. Submit scans the selected answers and sends one of them to the parent listener,
 * and back clears the flags first.
 */
package com.jalrolix.mocha.module.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vtg.app.mynatcom.R
import layout.SurveyOptionItemBinding
import layout.SurveySelectScoreBinding

class SelectOptionFragment : BaseSurveyFragment() {

    private lateinit var vb: SurveySelectScoreBinding
    private lateinit var adapter1: OptionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = SurveySelectScoreBinding.inflate(inflater, container, false)
        vb.rvOptions.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter1 = OptionAdapter()
        // items is the same list object as question.answers, so selections made in the adapter are
        // seen by the submit and back handlers.
        adapter1.items = question?.answers
        vb.rvOptions.apply {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        vb.tvSubtitle.visibility = View.GONE
        vb.tvTitle.text = question?.title
        vb.rvOptions.adapter = adapter1
        vb.layoutExtra.visibility = View.GONE
        vb.layoutFooter.visibility = View.GONE
        vb.btnBack.setOnClickListener {
            question?.answers?.forEach { it.selected = false }
            listener?.onClickBack()
        }
        vb.btnNext.setOnClickListener {
            listener?.onNextClicked()
        }
        vb.btnSubmit.setOnClickListener{
            // Submit the selected answer with the highest next-section id
            var answerDTO : AnswerDTO? = null
            var scoreMax = 0
            question?.answers.orEmpty().filter { it.selected }.forEach {
                val score = if(it.sectionNextId.isNullOrEmpty()) 0 else it.sectionNextId.toInt()
                // Ties go to the later answer because of >=. For example, selected answers with
                // next ids "2", "" and "2" score 2, 0 and 2, so the third is sent. An empty or
                // null id scores 0, so a lone selected answer without an id is still sent.
                if(score >= scoreMax) {
                    scoreMax = score
                    answerDTO = it
                }
            }
            // Nothing is sent when no answer is selected.
            answerDTO?.also { answer ->
                listener?.onAnswerSelected(answer, question)
            }
        }
        // selectedPosition outlives the view while the fragment instance lives, so a recreated
        // view shows the submit color again if a single-choice pick was already made.
        if (selectedPosition != -1) {
            val mainColor = ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
            vb.btnSubmit.setBackgroundColorAndPress(mainColor, mainColor)
        }
        return vb.root
    }

    /**
     * Adapter index of the current single-choice pick, or -1 before any pick; the multi-choice
     * path never sets it.
     */
    private var selectedPosition = -1

    inner class OptionAdapter :
        RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

        var items: ArrayList<AnswerDTO>? = null

        inner class OptionViewHolder(private val vbHolder: SurveyOptionItemBinding) : RecyclerView.ViewHolder(vbHolder.root) {
            init{
                vbHolder.root.setOnClickListener{
                    // Type "1" is single choice: move the selection to this item
                    if(question?.type == "1"){
                        // The first pick colors the submit button, and later picks just unselect
                        // the previous item, so only the newly tapped answer stays selected by
                        // this path.
                        if(selectedPosition == -1) {
                            val mainColor = ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
                            vb.btnSubmit.setBackgroundColorAndPress(mainColor, mainColor)
                        }else{
                            items!![selectedPosition].selected = false
                        }
                        selectedPosition = bindingAdapterPosition
                        items!![selectedPosition].selected = true
                    }else{
                        val option = items!![bindingAdapterPosition]
                        option.selected = !option.selected
                        // This checks the question's answers, which are the same list as items, to
                        // choose between the main and gray submit color.
                        val hasSelected = question?.answers?.firstOrNull { it.selected } != null
                        val mainColor = if(hasSelected) {
                            ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
                        } else {
                            ContextCompat.getColor(requireContext(), R.color.gray)
                        }
                        vb.btnSubmit.setBackgroundColorAndPress(mainColor, mainColor)
                    }
                    // Redraws every row so that both the old and the new selection states are
                    // shown.
                    this@OptionAdapter.notifyDataSetChanged()
                }
            }

            fun bind(option: AnswerDTO) {
                vbHolder.cbSelect.isChecked = option.selected
                vbHolder.root.isSelected = option.selected
                vbHolder.tvOption.isSelected = option.selected
                val mainColor = if (option.selected) {
                    ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.colorTextSurvey)
                }
                vbHolder.tvOption.setTextColor(mainColor)
                vbHolder.tvOption.text = option.content
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): OptionViewHolder {
            val binding: SurveyOptionItemBinding = SurveyOptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OptionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            // A null items list reports zero items in getItemCount, so binding is never reached in
            // that case.
            val option = items!![position]
            holder.bind(option)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }
    }

    companion object {

        /**
         * Stores the question under the "data" key that BaseSurveyFragment.onCreate reads.
         */
        fun createInstance(questionDTO: QuestionDTO): SelectOptionFragment {
            return SelectOptionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", questionDTO)
                }
            }
        }
    }
}
