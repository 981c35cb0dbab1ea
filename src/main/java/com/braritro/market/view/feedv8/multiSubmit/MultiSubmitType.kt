/*
 * Multi-submit tab kinds; order fixes ordinals that index fallback fragment colors.
 */
package com.braritro.market.view.feedv8.multiSubmit

enum class MultiSubmitType {
    Draft,

    Feed,

    Article, CoolPic, Question, Album, SecondHand, Goods, GoodsRanking, Vote,

    Rating, Video,

    List, Ladder
}
