/*
 * Holds shared static data for the rest of the program: small-font metrics measured once when the
 * class loads, colour lists, id, price and threshold tables, direction and rotation lookups, and
 * Chinese display text for character names and skill descriptions. A few fields are mutable
 * globals that other code reads and sets, such as the selection, page and level counters and the
 * half screen width. Callers index these arrays directly, so the length and order of each array
 * are part of what they depend on.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameTables {
    public static int halfScreenWidth = 160;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Static fields initialize in textual order, so smallFont already exists when its height and
     * character width are measured here.
     */
    public static final int fontHeight = smallFont.getHeight();
    /**
     * Width of one wide CJK character; other code uses multiples of it as margins, e.g. the
     * prologue wraps text at 320 minus four of these widths.
     */
    public static final int wideCharWidth = smallFont.stringWidth("强");
    public static int selectedIndex = 0;
    /**
     * Integer division, e.g. a font height of 16 gives 208 / 16 - 1 = 12 lines.
     */
    public static int maxVisibleLines = 208 / fontHeight - 1;
    public static int pageCount = 1;
    public static final int[] colorPalette = new int[]{0x00FF00, 0xFFFF00, 0xFF0000, 0xFF00FF};
    public static final int[] statusIds = new int[]{2, 82};
    public static final int[] typeIds = new int[]{6};
    public static final int[][] itemTable = new int[][]{{1, 2002, 2082}, {2, 2004, 2082}, {3, 2003, 2082}, {4, 2002, 2082}, {5, 2004, 2082}, {6, 2003, 2082}};
    public static final int[][] levelTable = new int[][]{{1, 3001}, {2, 3003}, {3, 3002}, {4, 3003}, {5, 3002}};
    public static final int[] manaCosts = new int[]{6, 6, 6, 10, 10};
    public static final int[] goldPrices = new int[]{100, 200, 500, 1000};
    public static final int[] spiritPrices = new int[]{10, 20, 50, 100};
    public static final int[] expThresholds = new int[]{10, 30, 70, 150, 300};
    public static final String[] characterNames = new String[]{"杨六郎", "杨延昭", "杨大郎", "杨二郎", "潘仁美", "呼延灼", "呼延赞"};
    public static final String[][] markupDelimiters = new String[][]{{"{", "}"}};
    public static final int[] healthColors = new int[]{0x00FF00, 0xFF0000};
    public static int keyLayout = 0;
    /**
     * Each row is a permutation of 0 to 7, and row i begins with i; row 0 is the identity.
     */
    public static final int[][] rotationTable = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 6, 7, 4, 5}, {2, 3, 0, 1, 5, 4, 7, 6}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 6, 5, 7, 0, 1, 2, 3}, {5, 7, 4, 6, 2, 3, 0, 1}, {6, 4, 7, 5, 1, 0, 3, 2}, {7, 5, 6, 4, 3, 2, 1, 0}};
    public static final int[][] directionVectors = new int[][]{{0, 1, -1}, {0, -1, 1}, {1, -1, -1}, {1, 1, 1}};
    /**
     * Matches directionVectors row for row except one sign: where the first entry is 0 the second
     * entry is negated, and where it is 1 the third entry is.
     */
    public static final int[][] inverseDirections = new int[][]{{0, -1, -1}, {0, 1, 1}, {1, -1, 1}, {1, 1, -1}};
    public static final int[] turnOrder = new int[]{3, 2, 0, 1};
    /**
     * Inverse permutation of turnOrder: turnOrder[2] is 0 and reverseTurnOrder[0] is 2, and the
     * same holds for every index.
     */
    public static final int[] reverseTurnOrder = new int[]{2, 3, 1, 0};
    public static final short[][] rangeTable = new short[][]{{1, 3, 6, 10}, {15, 17, 20, 24}};
    public static final int[] offsetSteps = new int[]{-3, -6, 3, 6};
    public static final int[] frameSizes = new int[]{38, 38};
    public static final int[] frameCounts = new int[]{5, 5, 5};
    public static int currentLevel = 1;
    public static final String[] skillDescriptions = new String[]{"英勇的战士死后灵魂幻化为战魂，巧妙利用战魂可以获得无穷的能力。如果你不能从战场上获得更多的战魂，这里可以得到相当丰富的补充", "超级快速升级方法，获得双倍的打怪经验，使您的等级提升加速一倍！", "如果您在野外，找不到补给，那么医疗包当然是明智的选择。20个血瓶，20个魔瓶只需要50个战魂", "您已经是个杀敌勇士了，积累了那么多敌军战魂，那么可以在这里兑换金币，成为超级大富翁，购买更强装备，100魂魄兑换1000金币", "难道你觉得超级快速升级还不够吗，好！那么请使用超级提升吧，666个战魂瞬间将等级提升6级(等级上限为99级，当达到上限时，将不再升级)，不要提升太多哦！"};
    public static final String[][] skillDetails = new String[][]{{"金蛇狂舞，激活技能后，按1键，瞬间发出连续技能，提升攻击力200%，消耗内力10；并可继续升级，提升威力", "旋风枪，激活技能后，按3键，主角变为飓风，可操控飓风冲击敌军群造成100%全群体伤害，消耗内力20，并可继续升级，提升威力", "回旋枪，激活技能后，按7键，抛出两组回旋枪，大范围杀伤敌军，可随主角移动回旋，造成100%伤害，消耗内力10，升级后可增加威力和回旋枪数量", "金钟罩，激活技能后，按9键，无视所有伤害，成为金钢不坏之身，初级持续时间3秒，消耗内力10，升级到顶级最多可继续18秒"}, {"突杀斩，激活技能后，骑马时，按1键，再突出敌军重围的同时造成100%伤害，消耗20点内力，升级可获得更强威力", "地震波，激活技能后，骑马时，按3键，除造成100%敌军伤害，还可使敌军眩晕，持续时间3秒，升级可提升更强威力", "无量火，激活技能后，骑马时，按7键，3秒内使敌军火焰缠身，持续造成100%伤害，消耗20点内力，升级可提升威力和伤害持续时间", "回魂，激活技能后，骑马时，按9键，瞬间恢复200点生命，消耗内力20，升级后最多可恢复800点生命"}};
}
