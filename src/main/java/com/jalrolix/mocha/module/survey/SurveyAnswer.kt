package com.jalrolix.mocha.module.survey

/** One answer as the survey server takes it: the answer chosen (or typed) for a question. */
data class SurveyAnswer(
    val answerContent: String?,
    val answerId: String?,
    val questionId: String?,
    val questionContent: String?,
    val questionType: String?
)
