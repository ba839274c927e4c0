package com.galnerex.programmingmcqapp.DataRetrievalClass

/**
 * One question as the database stores it. answerKey is "1".."4", naming the correct option.
 * The defaults give the no-argument constructor that the database mapping needs.
 */
class Question(
    var answerKey: String = "",
    var option1: String = "",
    var option2: String = "",
    var option3: String = "",
    var option4: String = "",
    var questNumber: String = "",
    var question: String = ""
)
