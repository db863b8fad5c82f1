/*
 * Shows one survey question as tappable score buttons and reports the chosen score to the survey
 * listener. Each answer's range text is expanded into one item per integer score, and the items
 * are split across two horizontal lists, each driven by its own ScoreAdapter. Both adapters share
 * the fragment's selectedAnswer: a tap stores it, tints the submit button and the description
 * text, then refreshes both lists so only the chosen item is highlighted. Submit passes the stored
 * answer and the question to the listener, while back and close only forward to it.
 */
package com.jalrolix.mocha.module.survey

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrolix.mocha.ui.roundview.RoundTextView
import com.vtg.app.mynatcom.R
import layout.SurveySelectScoreBinding
import util.DensityUtil

class SelectScoreFragment : BaseSurveyFragment() {

    /**
     * Assigned in onCreateView; the click handlers and adapters touch it, so they assume the view
     * has been created.
     */
    private lateinit var vb: SurveySelectScoreBinding

    private lateinit var adapter1: ScoreAdapter
    private lateinit var adapter2: ScoreAdapter
    /**
     * Shared by both adapters and the submit handler; null until the first tap, and kept across
     * view recreation so onCreateView can restore the submit tint.
     */
    private var selectedAnswer: AnswerDTO? = null
    private var type: Int = 0

    companion object Factory {
        /**
         * The question is stored under the "data" key.
         */
        fun newInstance(questionDTO: QuestionDTO): SelectScoreFragment = SelectScoreFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable("data", questionDTO)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseSurveyFragment>.onCreate(savedInstanceState)
        // Missing arguments or a missing "type" key both yield 0.
        type = arguments?.getInt("type", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vb = SurveySelectScoreBinding.inflate(inflater, container, false)
        vb.rvFirstRow.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        vb.rvSecondRow.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        adapter1 = ScoreAdapter()
        adapter2 = ScoreAdapter()

        // Each answer holds a score range such as "1-5"; expand it into one item per score
        val answerList: MutableList<AnswerDTO> = mutableListOf()
        question?.answers?.let {
            it.forEachIndexed { index, answerDTO ->
                var min = answerDTO.content!!.split("-")[0].toInt()
                val max = answerDTO.content!!.split("-")[1].toInt()
                while (min <= max) {
                    val item = AnswerDTO(min.toString(), answerDTO.description, answerDTO.id, answerDTO.sectionNextId)
                    item.selectedIndex = index
                    item.comment = answerDTO.description ?: ""
                    answerList.add(item)
                    min++
                }
            }
        }
        // Ten scores split five and five; any other count takes items 0–2 for the first row and
        // 3–6 for the second, so fewer than seven items throws here.
        if (answerList.size == 10) {
            adapter1.answers = answerList.subList(0, 5)
            adapter2.answers = answerList.subList(5, 10)
        } else {
            adapter1.answers = answerList.subList(0, 3)
            adapter2.answers = answerList.subList(3, 7)
        }

        vb.tvQuestion.text = question?.description

        vb.rvFirstRow.adapter = adapter1
        vb.rvSecondRow.adapter = adapter2

        vb.btnSubmit.setOnClickListener(this::handleSubmitClick)
        vb.btnBack.setOnClickListener(this::handleBackClick)
        vb.btnClose.setOnClickListener(this::handleCloseClick)

        // Re-applies the submit tint when a selection survived view recreation.
        if (selectedAnswer != null) {
            val color = ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
            vb.btnSubmit.setBackgroundColorAndPress(color, color)
        }
        return vb.root
    }

    private fun handleCloseClick(view: View) {
        // Closing forwards to onNextClicked.
        listener?.onNextClicked()
    }

    private fun handleBackClick(view: View) {
        listener?.onClickBack()
    }

    private fun handleSubmitClick(view: View) {
        // Does nothing until an item has been tapped.
        selectedAnswer?.let {
            listener?.onAnswerSelected(it, question)
        }
    }

    /**
     * Inner class so it can read and write the fragment's selectedAnswer and vb; answers is
     * assigned once, before the adapter is attached.
     */
    inner class ScoreAdapter : RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder>() {

        var answers: List<AnswerDTO> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_step_survey, parent, false) as RoundTextView
            return ScoreViewHolder(view)
        }

        override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) {
            holder.bind(answers[position])
        }

        override fun getItemCount(): Int = answers.size

        inner class ScoreViewHolder(private val textView: RoundTextView) : RecyclerView.ViewHolder(textView) {

            init {
                textView.setOnClickListener(this::handleItemClick)
            }

            private fun handleItemClick(view: View) {
                // Only the first tap changes the submit button, matching the restore in
                // onCreateView.
                if (selectedAnswer == null) {
                    val color = ContextCompat.getColor(requireContext(), R.color.colorMainSurvey)
                    vb.btnSubmit.setBackgroundColorAndPress(color, color)
                }

                selectedAnswer = answers[bindingAdapterPosition]

                // The color follows the source range: the first range, the second range, then one
                // shared color for all later ranges.
                when (selectedAnswer?.selectedIndex) {
                    0 -> vb.tvAnswerDescription.setTextColor(Color.parseColor("#EE0033"))
                    1 -> vb.tvAnswerDescription.setTextColor(Color.parseColor("#FE9A00"))
                    else -> vb.tvAnswerDescription.setTextColor(Color.parseColor("#00D408"))
                }
                selectedAnswer = answers[bindingAdapterPosition]
                vb.tvAnswerDescription.text = selectedAnswer?.description ?: ""
                // Both lists refresh because the previously chosen item may sit in the other row
                // and must rebind to the unselected look.
                adapter1.notifyDataSetChanged()
                adapter2.notifyDataSetChanged()
            }

            fun bind(point: AnswerDTO) {
                textView.text = point.content

                val (background, border) =
                        if (point == selectedAnswer) {
                            when (point.selectedIndex) {
                                0 -> Color.parseColor("#EE0033") to Color.parseColor("#4DEE0033")
                                1 -> Color.parseColor("#FE9A00") to Color.parseColor("#4DFE9A00")
                                else -> Color.parseColor("#58B84F") to Color.parseColor("#4D58B84F")
                            }
                        } else {
                            Color.parseColor("#979797") to Color.parseColor("#4D979797")
                        }

                textView.setBackgroundColorAndPress(background, background)

                // The border is 2dp, converted to pixels.
                textView.setStroke(border, DensityUtil.dpToPx(2f))
            }
        }
    }
}
