/*
 * Randomizes the order of the four answer options for every question in a list, and keeps each
 * answer key pointing at the same option text. Shuffle walks the list and parses each answerKey.
 * It draws a number from 0 to 23 with getRandomNumberOption and turns it into a four-digit
 * ordering code. That code goes to whichever of getForAnsOption1 to getForAnsOption4 matches the
 * original key, and that builder returns a fresh Question whose options follow the code and whose
 * key is the new position of the correct option. The list passed in is overwritten slot by slot
 * and then returned, so the caller's list and the return value are the same object.
 */
package com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects

import com.galnerex.programmingmcqapp.DataRetrievalClass.Question

import java.util.Random

/**
 * All behaviour lives in the companion object, so callers use ShuffleClass.Shuffle(list) without
 * creating an instance, and no state is kept between calls.
 */
class ShuffleClass {

    companion object {
        // Replaces each question with a copy whose options follow one of the 24 permutations of 1..4
        fun Shuffle(
                questionList: MutableList<Question>
        ): MutableList<Question> {
            // Index of the element currently held in item. It is kept in step with the for loop so
            // each replacement lands in the slot the original came from. It advances at the bottom
            // of every pass, including passes that leave the question unchanged.
            var counter: Int = 0
            for (item in questionList) {
                // parseInt throws NumberFormatException for text that is not a plain integer, such
                // as "2 " or "two", and that ends the whole shuffle. An integer outside 1..4
                // matches no branch of this when, which has no else, so that question keeps its
                // original order and key.
                when (Integer.parseInt(item.answerKey)) {
                    // The 24 codes below cover each ordering of the digits 1 to 4 exactly once,
                    // six starting with each digit, so a uniform draw gives every ordering a 1 in
                    // 24 chance. Code 1234 at case 14 returns the options in their original order.
                    // All four key branches use this same table; only the builder called differs.
                    1 -> when (getRandomNumberOption(24)) {
                        0 -> questionList[counter] = getForAnsOption1(2314, item)
                        1 -> questionList[counter] = getForAnsOption1(2341, item)
                        2 -> questionList[counter] = getForAnsOption1(3214, item)
                        3 -> questionList[counter] = getForAnsOption1(1423, item)
                        4 -> questionList[counter] = getForAnsOption1(3412, item)
                        5 -> questionList[counter] = getForAnsOption1(4231, item)
                        6 -> questionList[counter] = getForAnsOption1(3142, item)
                        7 -> questionList[counter] = getForAnsOption1(4132, item)
                        8 -> questionList[counter] = getForAnsOption1(4312, item)
                        9 -> questionList[counter] = getForAnsOption1(4123, item)
                        10 -> questionList[counter] = getForAnsOption1(2134, item)
                        11 -> questionList[counter] = getForAnsOption1(1342, item)
                        12 -> questionList[counter] = getForAnsOption1(1324, item)
                        13 -> questionList[counter] = getForAnsOption1(3124, item)
                        14 -> questionList[counter] = getForAnsOption1(1234, item)
                        15 -> questionList[counter] = getForAnsOption1(4321, item)
                        16 -> questionList[counter] = getForAnsOption1(3421, item)
                        17 -> questionList[counter] = getForAnsOption1(3241, item)
                        18 -> questionList[counter] = getForAnsOption1(2143, item)
                        19 -> questionList[counter] = getForAnsOption1(2431, item)
                        20 -> questionList[counter] = getForAnsOption1(1432, item)
                        21 -> questionList[counter] = getForAnsOption1(2413, item)
                        22 -> questionList[counter] = getForAnsOption1(4213, item)
                        23 -> questionList[counter] = getForAnsOption1(1243, item)

                    }
                    // Key 2 example: a draw of 6 gives 3142, so the new options are option3,
                    // option1, option4, option2. Because option2 now sits fourth, the returned key
                    // is "4".
                    2 -> when (getRandomNumberOption(24)) {
                        0 -> questionList[counter] = getForAnsOption2(2314, item)
                        1 -> questionList[counter] = getForAnsOption2(2341, item)
                        2 -> questionList[counter] = getForAnsOption2(3214, item)
                        3 -> questionList[counter] = getForAnsOption2(1423, item)
                        4 -> questionList[counter] = getForAnsOption2(3412, item)
                        5 -> questionList[counter] = getForAnsOption2(4231, item)
                        6 -> questionList[counter] = getForAnsOption2(3142, item)
                        7 -> questionList[counter] = getForAnsOption2(4132, item)
                        8 -> questionList[counter] = getForAnsOption2(4312, item)
                        9 -> questionList[counter] = getForAnsOption2(4123, item)
                        10 -> questionList[counter] = getForAnsOption2(2134, item)
                        11 -> questionList[counter] = getForAnsOption2(1342, item)
                        12 -> questionList[counter] = getForAnsOption2(1324, item)
                        13 -> questionList[counter] = getForAnsOption2(3124, item)
                        14 -> questionList[counter] = getForAnsOption2(1234, item)
                        15 -> questionList[counter] = getForAnsOption2(4321, item)
                        16 -> questionList[counter] = getForAnsOption2(3421, item)
                        17 -> questionList[counter] = getForAnsOption2(3241, item)
                        18 -> questionList[counter] = getForAnsOption2(2143, item)
                        19 -> questionList[counter] = getForAnsOption2(2431, item)
                        20 -> questionList[counter] = getForAnsOption2(1432, item)
                        21 -> questionList[counter] = getForAnsOption2(2413, item)
                        22 -> questionList[counter] = getForAnsOption2(4213, item)
                        23 -> questionList[counter] = getForAnsOption2(1243, item)

                    }
                    // Key 3 example: a draw of 4 gives 3412, so the new options are option3,
                    // option4, option1, option2. The original option3 is now first, so the
                    // returned key is "1".
                    3 -> when (getRandomNumberOption(24)) {
                        0 -> questionList[counter] = getForAnsOption3(2314, item)
                        1 -> questionList[counter] = getForAnsOption3(2341, item)
                        2 -> questionList[counter] = getForAnsOption3(3214, item)
                        3 -> questionList[counter] = getForAnsOption3(1423, item)
                        4 -> questionList[counter] = getForAnsOption3(3412, item)
                        5 -> questionList[counter] = getForAnsOption3(4231, item)
                        6 -> questionList[counter] = getForAnsOption3(3142, item)
                        7 -> questionList[counter] = getForAnsOption3(4132, item)
                        8 -> questionList[counter] = getForAnsOption3(4312, item)
                        9 -> questionList[counter] = getForAnsOption3(4123, item)
                        10 -> questionList[counter] = getForAnsOption3(2134, item)
                        11 -> questionList[counter] = getForAnsOption3(1342, item)
                        12 -> questionList[counter] = getForAnsOption3(1324, item)
                        13 -> questionList[counter] = getForAnsOption3(3124, item)
                        14 -> questionList[counter] = getForAnsOption3(1234, item)
                        15 -> questionList[counter] = getForAnsOption3(4321, item)
                        16 -> questionList[counter] = getForAnsOption3(3421, item)
                        17 -> questionList[counter] = getForAnsOption3(3241, item)
                        18 -> questionList[counter] = getForAnsOption3(2143, item)
                        19 -> questionList[counter] = getForAnsOption3(2431, item)
                        20 -> questionList[counter] = getForAnsOption3(1432, item)
                        21 -> questionList[counter] = getForAnsOption3(2413, item)
                        22 -> questionList[counter] = getForAnsOption3(4213, item)
                        23 -> questionList[counter] = getForAnsOption3(1243, item)

                    }
                    // Key 4 example: a draw of 15 gives 4321, which reverses the options, so
                    // option4 moves to the front and the key becomes "1". A draw of 14 (1234)
                    // keeps the key at "4".
                    4 -> when (getRandomNumberOption(24)) {
                        0 -> questionList[counter] = getForAnsOption4(2314, item)
                        1 -> questionList[counter] = getForAnsOption4(2341, item)
                        2 -> questionList[counter] = getForAnsOption4(3214, item)
                        3 -> questionList[counter] = getForAnsOption4(1423, item)
                        4 -> questionList[counter] = getForAnsOption4(3412, item)
                        5 -> questionList[counter] = getForAnsOption4(4231, item)
                        6 -> questionList[counter] = getForAnsOption4(3142, item)
                        7 -> questionList[counter] = getForAnsOption4(4132, item)
                        8 -> questionList[counter] = getForAnsOption4(4312, item)
                        9 -> questionList[counter] = getForAnsOption4(4123, item)
                        10 -> questionList[counter] = getForAnsOption4(2134, item)
                        11 -> questionList[counter] = getForAnsOption4(1342, item)
                        12 -> questionList[counter] = getForAnsOption4(1324, item)
                        13 -> questionList[counter] = getForAnsOption4(3124, item)
                        14 -> questionList[counter] = getForAnsOption4(1234, item)
                        15 -> questionList[counter] = getForAnsOption4(4321, item)
                        16 -> questionList[counter] = getForAnsOption4(3421, item)
                        17 -> questionList[counter] = getForAnsOption4(3241, item)
                        18 -> questionList[counter] = getForAnsOption4(2143, item)
                        19 -> questionList[counter] = getForAnsOption4(2431, item)
                        20 -> questionList[counter] = getForAnsOption4(1432, item)
                        21 -> questionList[counter] = getForAnsOption4(2413, item)
                        22 -> questionList[counter] = getForAnsOption4(4213, item)
                        23 -> questionList[counter] = getForAnsOption4(1243, item)

                    }
                }
                counter++
            }
            // The returned list is the argument itself, already modified in place, not a copy.
            return questionList
        }

        /**
         * Returns a value from 0 to numberLength - 1, as Random.nextInt(bound) does. For 24 that
         * range is 0..23, exactly the case labels in Shuffle, so every draw selects a code. A
         * bound of zero or less makes nextInt throw IllegalArgumentException.
         */
        fun getRandomNumberOption(
                numberLength: Int
        ): Int {
            // A new Random is created on each call, and the library chooses its seed.
            val random = Random().nextInt(numberLength)
            if (random == numberLength) return getRandomNumberOption(numberLength)
            return random
        }

        // Each digit of num picks which original option goes to that position; the answer key
        // becomes the position that received the original correct option
        fun getForAnsOption1(
                num: Int,
                item: Question
        ): Question {
            // Splits num into its decimal digit characters; for example, 2314 becomes
            // '2','3','1','4'. Only indexes 0 to 3 are read, so num needs at least four digits or
            // the array access throws ArrayIndexOutOfBoundsException. Digits beyond the fourth are
            // ignored.
            val options: CharArray = num.toString().toCharArray()
            // These four are declared without a value. Every when below has an else branch, so
            // Kotlin can see that each one is assigned before the constructor call; removing an
            // else would stop the file compiling.
            var tempStoreOp00: String
            var tempStoreOp01: String
            var tempStoreOp02: String
            var tempStoreOp03: String
            // Starts empty and is set only in a slot whose digit is '1'. A code with no '1'
            // returns a question with an empty key. A code with two '1's leaves the key at the
            // later slot, because each when overwrites the earlier value.
            var tempStoreAns: String = ""

            // Trace for 2314: slot one gets option2 and slot two gets option3. Slot three gets
            // option1, so the key becomes "3", and slot four keeps option4. A digit outside 1..4
            // gives that slot an empty string instead of an option.
            when (options[0]) {
                '1' -> {
                    tempStoreOp00 = item.option1
                    tempStoreAns = "1"
                }
                '2' -> tempStoreOp00 = item.option2
                '3' -> tempStoreOp00 = item.option3
                '4' -> tempStoreOp00 = item.option4
                else -> tempStoreOp00 = ""
            }
            when (options[1]) {
                '1' -> {
                    tempStoreOp01 = item.option1
                    tempStoreAns = "2"
                }
                '2' -> tempStoreOp01 = item.option2
                '3' -> tempStoreOp01 = item.option3
                '4' -> tempStoreOp01 = item.option4
                else -> tempStoreOp01 = ""
            }
            when (options[2]) {
                '1' -> {
                    tempStoreOp02 = item.option1
                    tempStoreAns = "3"
                }
                '2' -> tempStoreOp02 = item.option2
                '3' -> tempStoreOp02 = item.option3
                '4' -> tempStoreOp02 = item.option4
                else -> tempStoreOp02 = ""
            }
            when (options[3]) {
                '1' -> {
                    tempStoreOp03 = item.option1
                    tempStoreAns = "4"
                }
                '2' -> tempStoreOp03 = item.option2
                '3' -> tempStoreOp03 = item.option3
                '4' -> tempStoreOp03 = item.option4
                else -> tempStoreOp03 = ""
            }
            // Builds a new Question instead of changing item. questNumber and question are copied
            // over as they are; only the key and the four option texts differ.
            return Question(
                    tempStoreAns,
                    tempStoreOp00,
                    tempStoreOp01,
                    tempStoreOp02,
                    tempStoreOp03,
                    item.questNumber,
                    item.question
            )
        }

        /**
         * Does the same rearrangement as getForAnsOption1, but tracks the digit '2', because
         * Shuffle calls this builder for questions whose original key is 2. The returned key is
         * the position of '2' in num.
         */
        fun getForAnsOption2(
                num: Int,
                item: Question
        ): Question {
            val options: CharArray = num.toString().toCharArray()
            var tempStoreOp00: String
            var tempStoreOp01: String
            var tempStoreOp02: String
            var tempStoreOp03: String
            // Assigned only in a '2' branch below, so if num holds no '2', the key stays empty.
            var tempStoreAns: String = ""

            // Trace for 2143: slot one gets option2, which was the correct one, so the key becomes
            // "1". Slots two to four receive option1, option4 and option3.
            when (options[0]) {
                '1' -> {
                    tempStoreOp00 = item.option1
                }
                '2' -> {
                    tempStoreOp00 = item.option2
                    tempStoreAns = "1"
                }
                '3' -> tempStoreOp00 = item.option3
                '4' -> tempStoreOp00 = item.option4
                else -> tempStoreOp00 = ""
            }
            when (options[1]) {
                '1' -> {
                    tempStoreOp01 = item.option1
                }
                '2' -> {
                    tempStoreOp01 = item.option2
                    tempStoreAns = "2"
                }
                '3' -> tempStoreOp01 = item.option3
                '4' -> tempStoreOp01 = item.option4
                else -> tempStoreOp01 = ""
            }
            when (options[2]) {
                '1' -> {
                    tempStoreOp02 = item.option1
                }
                '2' -> {
                    tempStoreOp02 = item.option2
                    tempStoreAns = "3"
                }
                '3' -> tempStoreOp02 = item.option3
                '4' -> tempStoreOp02 = item.option4
                else -> tempStoreOp02 = ""
            }
            when (options[3]) {
                '1' -> {
                    tempStoreOp03 = item.option1
                }
                '2' -> {
                    tempStoreOp03 = item.option2
                    tempStoreAns = "4"
                }
                '3' -> tempStoreOp03 = item.option3
                '4' -> tempStoreOp03 = item.option4
                else -> tempStoreOp03 = ""
            }
            // Only the key and the option texts are new; questNumber and question come straight
            // from item, which is left untouched.
            return Question(
                    tempStoreAns,
                    tempStoreOp00,
                    tempStoreOp01,
                    tempStoreOp02,
                    tempStoreOp03,
                    item.questNumber,
                    item.question
            )
        }


        /**
         * Used for questions whose original key is 3. It tracks the digit '3', so the returned key
         * is the slot where the original option3 ends up.
         */
        fun getForAnsOption3(
                num: Int,
                item: Question
        ): Question {
            val options: CharArray = num.toString().toCharArray()
            var tempStoreOp00: String
            var tempStoreOp01: String
            var tempStoreOp02: String
            var tempStoreOp03: String
            // Set only in the '3' branches. If the '3' digit is repeated, the last slot carrying
            // it decides the key.
            var tempStoreAns: String = ""

            // Trace for 4312: the slots receive option4, option3, option1 and option2, and the '3'
            // in slot two makes the key "2".
            when (options[0]) {
                '1' -> {
                    tempStoreOp00 = item.option1
                }
                '2' -> {
                    tempStoreOp00 = item.option2
                }
                '3' -> {
                    tempStoreOp00 = item.option3
                    tempStoreAns = "1"
                }
                '4' -> tempStoreOp00 = item.option4
                else -> tempStoreOp00 = ""
            }
            when (options[1]) {
                '1' -> {
                    tempStoreOp01 = item.option1
                }
                '2' -> {
                    tempStoreOp01 = item.option2
                }
                '3' -> {
                    tempStoreOp01 = item.option3
                    tempStoreAns = "2"
                }
                '4' -> tempStoreOp01 = item.option4
                else -> tempStoreOp01 = ""
            }
            when (options[2]) {
                '1' -> {
                    tempStoreOp02 = item.option1
                }
                '2' -> {
                    tempStoreOp02 = item.option2
                }
                '3' -> {
                    tempStoreOp02 = item.option3
                    tempStoreAns = "3"
                }
                '4' -> tempStoreOp02 = item.option4
                else -> tempStoreOp02 = ""
            }
            when (options[3]) {
                '1' -> {
                    tempStoreOp03 = item.option1
                }
                '2' -> {
                    tempStoreOp03 = item.option2
                }
                '3' -> {
                    tempStoreOp03 = item.option3
                    tempStoreAns = "4"
                }
                '4' -> tempStoreOp03 = item.option4
                else -> tempStoreOp03 = ""
            }
            // Returned as a new object; the original item keeps its order and its key.
            return Question(
                    tempStoreAns,
                    tempStoreOp00,
                    tempStoreOp01,
                    tempStoreOp02,
                    tempStoreOp03,
                    item.questNumber,
                    item.question
            )
        }

        /**
         * Counterpart for original key 4: it tracks the digit '4', so the key follows option4 to
         * its new slot.
         */
        fun getForAnsOption4(
                num: Int,
                item: Question
        ): Question {
            val options: CharArray = num.toString().toCharArray()
            var tempStoreOp00: String
            var tempStoreOp01: String
            var tempStoreOp02: String
            var tempStoreOp03: String
            // Stays empty unless some digit of num is '4'.
            var tempStoreAns: String = ""

            // Trace for 1243: the slots receive option1, option2, option4 and option3, so the key
            // becomes "3" because the third digit is '4'.
            when (options[0]) {
                '1' -> {
                    tempStoreOp00 = item.option1
                }
                '2' -> {
                    tempStoreOp00 = item.option2
                }
                '3' -> {
                    tempStoreOp00 = item.option3
                }
                '4' -> {
                    tempStoreOp00 = item.option4
                    tempStoreAns = "1"
                }
                else -> tempStoreOp00 = ""
            }
            when (options[1]) {
                '1' -> {
                    tempStoreOp01 = item.option1
                }
                '2' -> {
                    tempStoreOp01 = item.option2
                }
                '3' -> {
                    tempStoreOp01 = item.option3
                }
                '4' -> {
                    tempStoreOp01 = item.option4
                    tempStoreAns = "2"
                }
                else -> tempStoreOp01 = ""
            }
            when (options[2]) {
                '1' -> {
                    tempStoreOp02 = item.option1
                }
                '2' -> {
                    tempStoreOp02 = item.option2
                }
                '3' -> {
                    tempStoreOp02 = item.option3
                }
                '4' -> {
                    tempStoreOp02 = item.option4
                    tempStoreAns = "3"
                }
                else -> tempStoreOp02 = ""
            }
            when (options[3]) {
                '1' -> {
                    tempStoreOp03 = item.option1
                }
                '2' -> {
                    tempStoreOp03 = item.option2
                }
                '3' -> {
                    tempStoreOp03 = item.option3
                }
                '4' -> {
                    tempStoreOp03 = item.option4
                    tempStoreAns = "4"
                }
                else -> tempStoreOp03 = ""
            }
            // questNumber and question are unchanged; only the option order and the key differ
            // from item.
            return Question(
                    tempStoreAns,
                    tempStoreOp00,
                    tempStoreOp01,
                    tempStoreOp02,
                    tempStoreOp03,
                    item.questNumber,
                    item.question
            )
        }
    }
}
