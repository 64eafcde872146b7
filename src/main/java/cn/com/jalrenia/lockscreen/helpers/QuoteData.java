/*
 * Supplies a fixed set of quotes, each built as a DailyQuote from a quote text and a short
 * attribution string. get() lazily creates one shared instance, and callers then use gets() on it
 * to obtain the quotes. gets() keeps nothing between calls: each call rebuilds an ArrayList of 180
 * entries from literals, in source order. Because no instance fields exist, the shared object
 * carries no state, and calls may come in any order or number. A caller that changes the returned
 * list affects only its own copy, never later results.
 */
package cn.com.jalrenia.lockscreen.helpers;

import cn.com.jalrenia.lockscreen.models.DailyQuote;

import java.util.ArrayList;

public class QuoteData {
    /**
     * Holds the single instance handed out by get(); it stays null until the first call to get()
     * and is never reset afterwards.
     */
    private static QuoteData quoteData;

    /**
     * Returns the shared instance, creating it on first use. Every call after the first returns
     * the very same object, which exists only as a receiver for gets(), since it holds no data of
     * its own.
     */
    public static QuoteData get() {
        // The null test is what limits creation to the first call; once the field is set, later
        // calls skip straight to the return.
        if (quoteData == null) {
            quoteData = new QuoteData();
        }
        // Returns the stored instance whether it was just created or made on an earlier call.
        return quoteData;
    }

    /**
     * Builds the full quote list from scratch on each call, so every call allocates a new list
     * plus 180 new DailyQuote objects; a caller needing the list often can keep the result instead
     * of calling again. The returned list is never empty, and its contents and order are the same
     * on every call.
     */
    public ArrayList<DailyQuote> gets() {
        // Starts empty with the default capacity and grows as entries are appended; the order of
        // the add calls below is exactly the index order callers see.
        ArrayList<DailyQuote> dailyQuotes = new ArrayList<>();

        // Index 0. Entries are appended one per line, so a line's place among the add calls gives
        // its index; inserting, deleting or moving a line shifts every later index, which changes
        // the result for any caller that stores or computes a position.
        dailyQuotes.add(new DailyQuote("辛勤的蜜蜂永没有时间悲哀。", "布莱克"));
        // Index 1; each DailyQuote is built with the quote text as the first argument and the
        // attribution as the second, and every entry below keeps that order.
        dailyQuotes.add(new DailyQuote("我这个人走得很慢，但是我从不后退。", "亚伯拉罕·林肯"));
        dailyQuotes.add(new DailyQuote("一个人几乎可以在任何他怀有无限热忱的事情上成功。", "查尔斯·史考伯"));
        dailyQuotes.add(new DailyQuote("深窥自己的心，而后发觉一切的奇迹在你自己。", "培根"));
        dailyQuotes.add(new DailyQuote("失败也是我需要的，它和成功对我一样有价值。", "爱迪生"));
        dailyQuotes.add(new DailyQuote("人需要真理，就像瞎子需要明快的引路人一样。", "高尔基"));
        dailyQuotes.add(new DailyQuote("任何问题都有解决的办法，无法可想的事是没有的。", "爱迪生"));
        dailyQuotes.add(new DailyQuote("每一种挫折或不利的突变，是带着同样或较大的有利的种子。", "爱默生"));
        dailyQuotes.add(new DailyQuote("如果是玫瑰，它总会开花的。", "歌德"));
        dailyQuotes.add(new DailyQuote("失败是坚忍的最后考验。", "俾斯麦"));
        dailyQuotes.add(new DailyQuote("善于利用零星时间的人，才会做出更大的成绩来。", "华罗庚"));
        dailyQuotes.add(new DailyQuote("生活的情况越艰难，我越感到自己更坚强，更聪明", "高尔基"));
        dailyQuotes.add(new DailyQuote("如果我看得远些，那是因为我站在巨人们的肩上的缘故。", "牛顿"));
        dailyQuotes.add(new DailyQuote("一次失败，只是证明我们成功的决心还够坚强。", "博 维"));
        dailyQuotes.add(new DailyQuote("对于不屈不挠的人来说，没有。", "俾斯麦"));
        dailyQuotes.add(new DailyQuote("人生应该如蜡烛一样，从顶燃到底，一直都是光明的。", "萧楚女"));
        dailyQuotes.add(new DailyQuote("人生的价值，即以其人对于当代所做的工作为尺度。", "徐玮"));
        dailyQuotes.add(new DailyQuote("我们关心的，不是你是否失败了，而是你对失败能否无怨。", "林肯"));
        // Index 18; the identical text and attribution appear again at index 23, so one pair can
        // be returned from two positions.
        dailyQuotes.add(new DailyQuote("人生不是一种享乐，而是一桩十分沉重的工作。", "列夫·托尔斯泰"));
        dailyQuotes.add(new DailyQuote("但愿每次回忆，对生活都不感到负疚",  "郭小川"));
        dailyQuotes.add(new DailyQuote("人的一生可能燃烧也可能腐朽，我愿意燃烧起来!",  "奥斯特洛夫斯基"));
        dailyQuotes.add(new DailyQuote("你若要喜爱你自己的价值，你就得给世界创造价值。", "歌德"));
        dailyQuotes.add(new DailyQuote("社会犹如一条船，每个人都要有掌舵的准备。", "易卜生"));
        // Index 23, the same pair as index 18; removing either one would shift every later index
        // down by one.
        dailyQuotes.add(new DailyQuote("人生不是一种享乐，而是一桩十分沉重的工作。", "列夫·托尔斯泰"));
        dailyQuotes.add(new DailyQuote("人生的价值，并不是用时间，而是用深度去衡量的。", "列夫·托尔斯泰"));
        dailyQuotes.add(new DailyQuote("人只有献身于社会，才能找出那短暂而有风险的生命的意义。", "爱因斯坦"));
        dailyQuotes.add(new DailyQuote("芸芸众生，孰不爱生?爱生之极，进而爱群。", "秋瑾"));
        dailyQuotes.add(new DailyQuote("生活真象浓酒，不经三番五次的提炼，就不会可口!", "郭小川"));
        dailyQuotes.add(new DailyQuote("充满着欢乐与斗争精神的人们，永远带着欢乐。", "赫胥黎"));
        dailyQuotes.add(new DailyQuote("生命的意义在于付出，在于给予，而不是在于接受。", "巴金"));
        dailyQuotes.add(new DailyQuote("时间是伟大的作者，她能写出未来的结局。", "卓别林"));
        dailyQuotes.add(new DailyQuote("为了生活中努力发挥自己的作用，热爱人生吧。", "罗丹"));
        dailyQuotes.add(new DailyQuote("希望是附丽于存在，有存在，便有希望，有希望，便是光明。", "鲁迅"));
        dailyQuotes.add(new DailyQuote("沉沉的黑夜都是白天的前奏。", "郭小川"));
        dailyQuotes.add(new DailyQuote("当一个人用工作去迎接光明，光明很快就会来照耀着他。", "冯学峰"));
        dailyQuotes.add(new DailyQuote("冬天已经到来，春天还会远吗?", "雪莱"));
        // Index 36; this same pair is added again at index 59.
        dailyQuotes.add(new DailyQuote("过去属于死神，未来属于你自己。", "雪莱"));
        dailyQuotes.add(new DailyQuote("世间的活动，缺点虽多，但仍是美好的。", "罗丹"));
        // Index 38, the same pair as index 0, so a caller that walks the list in order meets this
        // quote twice.
        dailyQuotes.add(new DailyQuote("辛勤的蜜蜂永没有时间悲哀。", "布莱克"));
        dailyQuotes.add(new DailyQuote("希望是厄运的忠实的姐妹。", "普希金"));
        dailyQuotes.add(new DailyQuote("当你的希望一个个落空，你也要坚定，要沉着!", "朗费罗"));
        dailyQuotes.add(new DailyQuote("先相信你自己，然后别人才会相信你。", "屠格涅夫"));
        dailyQuotes.add(new DailyQuote("宿命论是那些缺乏意志力的弱者的借口。", "罗曼·罗兰"));
        dailyQuotes.add(new DailyQuote("我们唯一不会改正的缺点是软弱。", "拉罗什福科"));
        dailyQuotes.add(new DailyQuote("私心胜者，可以灭公。", "林逋"));
        dailyQuotes.add(new DailyQuote("人人好公，则天下太平；人人营私，则天下大乱。", "刘鹗"));
        dailyQuotes.add(new DailyQuote("自私自利之心，是立人达人之障。", "吕坤"));
        dailyQuotes.add(new DailyQuote("如烟往事俱忘却，心底无私天地宽。", "陶铸"));
        dailyQuotes.add(new DailyQuote("常求有利别人，不求有利自己。", "谢觉哉"));
        dailyQuotes.add(new DailyQuote("一切利己的生活，都是非理性的，动物的生活。", "列夫·托尔斯泰"));
        dailyQuotes.add(new DailyQuote("人的理性粉碎了迷信，而人的感情也将摧毁利己主义。", "海涅"));
        dailyQuotes.add(new DailyQuote("无私是稀有的道德，因为从它身上是无利可图的。", "布莱希特"));
        dailyQuotes.add(new DailyQuote("生活只有在平淡无味的人看来才是空虚而平淡无味的。", "车尔尼雪夫斯基"));
        dailyQuotes.add(new DailyQuote("一个人的价值，应该看他贡献什么，而不应当看他取得什么。", "爱因斯坦"));
        dailyQuotes.add(new DailyQuote("知识是珍宝，但实践是得到它的钥匙。", "托马斯·富勒"));
        dailyQuotes.add(new DailyQuote("自然赐给了我们知识的种子，而不是知识的本身。", "寒涅卡"));
        // Index 56; the same pair reappears at index 66.
        dailyQuotes.add(new DailyQuote("坚强的信念能赢得强者的心，并使他们变得更坚强。", "白哲特"));
        dailyQuotes.add(new DailyQuote("不幸可能成为通向幸福的桥梁。", "日本谚语"));
        dailyQuotes.add(new DailyQuote("苦难磨炼一些人，也毁灭另一些人。", "富勒"));
        // Index 59, repeating the pair at index 36.
        dailyQuotes.add(new DailyQuote("过去属于死神，未来属于你自己。", "雪莱"));
        dailyQuotes.add(new DailyQuote("真正的人生，只有在经过艰难卓绝的斗争之后才能实现。", "塞涅卡"));
        // Index 61, repeating the pair at index 34.
        dailyQuotes.add(new DailyQuote("当一个人用工作去迎接光明，光明很快就会来照耀着他。", "冯学峰"));
        dailyQuotes.add(new DailyQuote("幸运并非没有恐惧和烦恼；厄运也决非没有安慰和希望。", "培根"));
        dailyQuotes.add(new DailyQuote("勿问成功的秘诀为何，且尽全力做你应该做的事吧。", "美华纳"));
        dailyQuotes.add(new DailyQuote("多数人都拥有不了解的能力，都可能做到未曾梦想的事情。", "戴尔·卡耐基"));
        dailyQuotes.add(new DailyQuote("脑袋里的智慧，像打火石里的火花一样，不去打是不出来的。", "莎士比亚"));
        dailyQuotes.add(new DailyQuote("坚强的信念能赢得强者的心，并使他们变得更坚强。", "白哲特"));
        dailyQuotes.add(new DailyQuote("生活的意义在于无穷地探索尚未知道的东西。", "左拉"));
        dailyQuotes.add(new DailyQuote("壮心未与年俱老，死去犹能作鬼雄。", "陆游"));
        dailyQuotes.add(new DailyQuote("故立志者，为学之心也；为学者，立志之事也。", "王阳明"));
        dailyQuotes.add(new DailyQuote("贫不足羞，可羞是贫而无志。", "吕坤"));
        dailyQuotes.add(new DailyQuote("毫无理想而又优柔寡断是一种可悲的心理。", "培根"));
        // Index 72; the same pair appears again at index 96.
        dailyQuotes.add(new DailyQuote("生活的理想，就是为了理想的生活。", "张闻天"));
        dailyQuotes.add(new DailyQuote("人，只要有一种信念，有所追求，什么艰苦都能忍受。", "丁玲"));
        dailyQuotes.add(new DailyQuote("生命多少用时间计算，生命的价值用贡献计算。", "裴多菲"));
        dailyQuotes.add(new DailyQuote("时间，就象海棉里的水，只要愿挤，总还是有的。", "鲁迅"));
        dailyQuotes.add(new DailyQuote("一个能思想的人，才真是一个力量无边的人。", "巴尔扎克"));
        // Attribution strings are stored as written; this one has a space between its characters,
        // so it is not equal as a string to the form without the space used at index 3, and a
        // grouping or lookup by author would treat them as two authors.
        dailyQuotes.add(new DailyQuote("天然的才能好象天然的植物，需要学问来修剪。", "培 根"));
        dailyQuotes.add(new DailyQuote("人是靠他从学习中所得到的一切来造就自己。", "歌 德"));
        dailyQuotes.add(new DailyQuote("聪明的人有长的耳朵和短的舌头。", "弗莱格"));
        dailyQuotes.add(new DailyQuote("人的天才只是火花，要想使它成火焰，哪就只有学习", "高尔基"));
        dailyQuotes.add(new DailyQuote("有教养的头脑的第一个标志就是善于提问。", "普列汉诺夫"));
        dailyQuotes.add(new DailyQuote("我努力求学没有得到别的好处，只是愈来愈发觉自己的无知。", "笛卡儿"));
        dailyQuotes.add(new DailyQuote("学问是异常珍贵的东西，从任何源泉吸收都不可耻。", "阿卜·日·法拉兹"));
        dailyQuotes.add(new DailyQuote("学习是劳动，是充满思想的劳动。", "乌申斯基"));
        dailyQuotes.add(new DailyQuote("完全依学问上的规则而断事是书生的怪癖。", "培 根"));
        dailyQuotes.add(new DailyQuote("游手好闲的学习并不比学习游手好闲好。", "约·贝勒斯"));
        dailyQuotes.add(new DailyQuote("求学的三个条件是：多观察，多吃苦，多研究。", "加菲劳"));
        dailyQuotes.add(new DailyQuote("学到很多东西的诀窍，就是一下子不要学很多。", "洛 克"));
        dailyQuotes.add(new DailyQuote("知识和世故不同，真有学问的人往往是很天真的。", "罗曼·罗兰"));
        dailyQuotes.add(new DailyQuote("成功不需要特别的才能，只要能做的小事做好就行。", "维龙"));
        dailyQuotes.add(new DailyQuote("节约时间，也就等于延长了人的寿命。", "鲁 迅"));
        dailyQuotes.add(new DailyQuote("青年时种下什么,老年时就收获什么。", "易卜生"));
        dailyQuotes.add(new DailyQuote("路漫漫其修远兮，吾将上下而求索。", "屈原"));
        dailyQuotes.add(new DailyQuote("与有肝胆人共事，从无字句处读书。", "周恩来"));
        dailyQuotes.add(new DailyQuote("出淤泥而不染，濯清涟而不妖。", "周敦颐"));
        // Index 96, repeating the pair at index 72.
        dailyQuotes.add(new DailyQuote("生活的理想，就是为了理想的生活。", "张闻天"));
        dailyQuotes.add(new DailyQuote("非淡泊无以明志，非宁静无以致远。", "诸葛亮"));
        dailyQuotes.add(new DailyQuote("走自己的路，让别人说去！", "但丁"));
        dailyQuotes.add(new DailyQuote("海纳百川有容乃大；壁立千仞无欲则刚。", "林则徐"));
        dailyQuotes.add(new DailyQuote("书是人类进步的阶梯。", "高尔基"));
        dailyQuotes.add(new DailyQuote("要成就一件大事业，必须从小事做起。", "列宁"));
        dailyQuotes.add(new DailyQuote("欲穷千里目，更上一层楼。", "王之焕"));
        dailyQuotes.add(new DailyQuote("世上无难事,只要肯登攀。", "毛泽东"));
        dailyQuotes.add(new DailyQuote("横眉冷对千夫指，俯首甘为孺子牛。", "鲁迅"));
        dailyQuotes.add(new DailyQuote("君子爱财，取之有道。", "孔子"));
        dailyQuotes.add(new DailyQuote("一言既出，驷马难追。", "佚名"));
        dailyQuotes.add(new DailyQuote("虚心使人进步，骄傲使人落后。", "毛泽东"));
        dailyQuotes.add(new DailyQuote("苟利国家生死以,岂因祸福避趋之。", "林则徐"));
        dailyQuotes.add(new DailyQuote("两情若是久长时，又岂在朝朝暮暮。", "秦观"));
        dailyQuotes.add(new DailyQuote("不想当将军的士兵，不是好士兵。", "拿破仑"));
        dailyQuotes.add(new DailyQuote("生命诚可贵，爱情价更高；若为自由故，二者皆可抛。", "裴多菲"));
        dailyQuotes.add(new DailyQuote("惊奇和震撼的两件东西，是天上的星空和心中的道德律。", "康德"));
        dailyQuotes.add(new DailyQuote("先天下之忧而忧，后天下之乐而乐。", "范仲淹"));
        dailyQuotes.add(new DailyQuote("道德填补智慧的缺陷，而智慧却填补不了道德的缺陷。", "但丁"));
        dailyQuotes.add(new DailyQuote("能够生存下来的物种,是那些对变化作出快速反应的。", "达尔文"));
        dailyQuotes.add(new DailyQuote("仰不愧天，俯不愧人，内不愧心。", "韩愈"));
        dailyQuotes.add(new DailyQuote("虚荣的人注视着自己的名字；光荣的人注视着祖国的事业。", "何塞•马蒂"));
        dailyQuotes.add(new DailyQuote("天下兴亡，匹夫有责。", "顾炎武"));
        dailyQuotes.add(new DailyQuote("人生自古谁无死，留取丹心照汗青。", "文天祥"));
        dailyQuotes.add(new DailyQuote("知识就是力量。", "培根"));
        dailyQuotes.add(new DailyQuote("如果错过太阳时你流了泪，那么你也要错过群星。", "泰戈尔"));
        dailyQuotes.add(new DailyQuote("人最宝贵的是生命。生命对于每个人只有一次。", "奥斯特洛夫斯基"));
        dailyQuotes.add(new DailyQuote("古之立大志者，不惟有超世之才，亦必有坚韧之志。", "苏轼"));
        dailyQuotes.add(new DailyQuote("立志是事业的大门，工作是登堂入室的旅程。", "巴斯德"));
        dailyQuotes.add(new DailyQuote("盛年不重来，一日难再晨。及时当勉励，岁月不待人。", "陶渊明"));
        dailyQuotes.add(new DailyQuote("三军可夺帅也，匹夫不可夺志也。", "孔子"));
        dailyQuotes.add(new DailyQuote("吾爱吾师，吾更爱真理。", "亚里士多德"));
        dailyQuotes.add(new DailyQuote("为中华之崛起而读书。", "周恩来"));
        // Index 129; the attribution keeps its enclosing title marks as part of the string, since
        // nothing here trims or normalises text.
        dailyQuotes.add(new DailyQuote("天行健，君子以自强不息。地势坤，君子以厚德载物。", "《周易》"));
        dailyQuotes.add(new DailyQuote("只有不畏艰险奋勇攀登的人, 才有希望达到光辉的顶点。", "马克思"));
        dailyQuotes.add(new DailyQuote("要散布阳光到别人心里，先得自己心里有阳光。", "罗曼•罗兰"));
        dailyQuotes.add(new DailyQuote("少壮不努力，老大徒伤悲。", "乐府《长歌行》"));
        dailyQuotes.add(new DailyQuote("有志者，事竟成，破釜沉舟，百二秦关终属楚。", "蒲松龄"));
        dailyQuotes.add(new DailyQuote("学无止境。", "荀子"));
        dailyQuotes.add(new DailyQuote("己所不欲，勿施于人。", "孔子"));
        dailyQuotes.add(new DailyQuote("美是到处都有的，不是缺少美，而是缺少发现。", "罗丹"));
        // Index 137, repeating the pair at index 21.
        dailyQuotes.add(new DailyQuote("你若要喜爱你自己的价值，你就得给世界创造价值。", "歌德"));
        dailyQuotes.add(new DailyQuote("时间像海绵里的水，只要你愿意挤，总还是有的。", "鲁迅"));
        dailyQuotes.add(new DailyQuote("老吾老以及人之老,幼吾幼以及人之幼。", "孟子"));
        dailyQuotes.add(new DailyQuote("富贵不能淫，贫贱不能移，威武不能屈。", "孟子"));
        dailyQuotes.add(new DailyQuote("业精于勤，荒于嬉；行成于思，毁于随。", "韩愈"));
        dailyQuotes.add(new DailyQuote("三人行,必有我师焉。", "孔子"));
        dailyQuotes.add(new DailyQuote("生活是这样美好，活他一千辈子吧！", "贝多芬"));
        dailyQuotes.add(new DailyQuote("人的差异在于业余时间。", "爱因斯坦"));
        dailyQuotes.add(new DailyQuote("比天空更宽阔的是人的胸怀。", "雨果"));
        dailyQuotes.add(new DailyQuote("读一本好书，就是和许多高尚的人谈话。", "歌德"));
        dailyQuotes.add(new DailyQuote("天才就是百分之二的灵感，百分之九十八的汗水。", "爱迪生"));
        dailyQuotes.add(new DailyQuote("千里之行，始于足下。", "老子"));
        dailyQuotes.add(new DailyQuote("人并不是因为美丽才可爱，而是因为可爱才美丽。", "托尔斯泰"));
        dailyQuotes.add(new DailyQuote("给我一个支点，我可以撬起地球。", "阿基米德"));
        dailyQuotes.add(new DailyQuote("历览前贤国与家，成由勤俭败由奢。", "李商隐"));
        dailyQuotes.add(new DailyQuote("宝剑锋从磨砺出，梅花香自苦寒来。", "佚名"));
        // Index 153; this attribution begins with a space, kept as is because strings are passed
        // straight to the constructor without trimming.
        dailyQuotes.add(new DailyQuote("勿以恶小而为之，勿以善小而不为。", " 刘备"));
        dailyQuotes.add(new DailyQuote("不积跬步，无以至千里；不积小流，无以成江海。", "荀子"));
        dailyQuotes.add(new DailyQuote("如果不想在世界上虚度一生，那就要学习一辈子。", "高尔基"));
        dailyQuotes.add(new DailyQuote("天生我才必有用。", "李白"));
        dailyQuotes.add(new DailyQuote("良好的开端是成功的一半。", "亚里士多德"));
        dailyQuotes.add(new DailyQuote("纸上得来终觉浅，绝知此事要躬行。", "陆游"));
        dailyQuotes.add(new DailyQuote("一个人可以被消灭，但不能被打败。", "海明威"));
        dailyQuotes.add(new DailyQuote("机遇只偏爱那些有准备的头脑。", "巴斯德"));
        dailyQuotes.add(new DailyQuote("鞠躬尽瘁，死而后已。", "诸葛亮"));
        dailyQuotes.add(new DailyQuote("长风破浪会有时，直挂云帆济沧海。", "李白"));
        dailyQuotes.add(new DailyQuote("人无远虑,必有近忧。", "孔子"));
        dailyQuotes.add(new DailyQuote("人不可有傲气，但不可无傲骨。", "徐悲鸿"));
        dailyQuotes.add(new DailyQuote("失败乃成功之母。", "牛顿"));
        dailyQuotes.add(new DailyQuote("物竞天择，适者生存。", "赫胥黎"));
        dailyQuotes.add(new DailyQuote("穷则独善其身，达则兼济天下。", "孟子"));
        dailyQuotes.add(new DailyQuote("岂能尽如人意，但求无愧我心！", "林则徐"));
        dailyQuotes.add(new DailyQuote("有很多良友，胜于有很多财富。", "莎士比亚"));
        dailyQuotes.add(new DailyQuote("由俭入奢易，由奢入俭难。", "司马光"));
        dailyQuotes.add(new DailyQuote("吾生也有涯，而知也无涯。", "庄子"));
        dailyQuotes.add(new DailyQuote("不论对任何困难都绝不屈服。", "居里夫人"));
        dailyQuotes.add(new DailyQuote("生于忧患，死于安乐。", "孟子"));
        // Index 174; the attribution here uses a different separator character inside the name
        // than index 18 does, so the two strings differ even though they read alike.
        dailyQuotes.add(new DailyQuote("人生的价值，是用深度去衡量的。", "列夫•托尔斯泰"));
        dailyQuotes.add(new DailyQuote("夫仁者，己欲立而立人，己欲达而达人。", "孔子"));
        dailyQuotes.add(new DailyQuote("希望是生命的源泉，失去它生命就会枯竭。", "富兰克林"));
        dailyQuotes.add(new DailyQuote("书山有路勤为径，学海无涯苦作舟。", "韩愈"));
        dailyQuotes.add(new DailyQuote("劳动一日，可得一夜的安眠；勤劳一生，可得幸福的长眠。", "达•芬奇"));
        // Index 179, the last entry, which makes the list size 180; valid indexes run from 0 to
        // 179 and any index outside that range makes get on the list throw.
        dailyQuotes.add(new DailyQuote("世界上最快乐的事，莫过于为理想而奋斗。", "苏格拉底"));

        // Hands the caller the newly built list; nothing is cached in the class, so the next call
        // builds a separate list with the same contents.
        return dailyQuotes;
    }
}
