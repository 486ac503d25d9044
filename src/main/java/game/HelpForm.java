/*
 * Shows a read-only text screen with a single back command: either the game rules with the score
 * thresholds at which more, faster field mice appear, or a short about note, chosen once when the
 * form is built. Choosing back makes the display of midlet show gameScreen, so whoever creates the
 * form has to assign both public fields before that command is used.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 帮助与关于
 */
public class HelpForm extends Form implements CommandListener {
    public Command backCommand = new Command("返回", Command.BACK, 2);
    /**
     * Left unset by the constructor; commandAction reads it together with midlet.
     */
    public MainDisplay gameScreen;
    public MYMIDlet midlet;

    public HelpForm(String s, boolean isFromInGame) {
        super(s);
        setCommandListener(this);
        addCommand(backCommand);

        // True appends the full rules text, false appends only the about line.
        if (isFromInGame) {
            append("\n游戏者在游戏主选单中选择开始游戏命令后进入游戏，游戏者在游戏中扮演西瓜太郎，" +
                    "任务是保护自己种出的3个西瓜不被田鼠吃掉。游戏中，地下的田鼠会不断的来回奔跑，" +
                    "并找机会向上刨洞，连续刨3次便能与西瓜所在的一层打通，此时田鼠便能跑上去吃掉西瓜。因此，游戏者需要及时用木锤将田鼠刨出的通道填平" +
                    "（田鼠每刨一下，太郎便要砸一下填充，也就是田鼠打开的通道，太郎需要三次才能填平。）随着分数的增加，难度会不断的增加，田鼠的数量也越来越多。" +
                    "在空中有时会飞来神仙，神仙丢下西瓜种子，游戏者接到种子后可以到损失西瓜的地方，点击“按键”进行栽种，这样便可以增加一个西瓜（如此时没有损失西瓜，则接到瓜籽无效）。" +
                    "当三个西瓜全部被田鼠吃掉，游戏宣告结束\n" +
                    "每砸一下通道加分100\n" +
                    "分数达到 2000分，2只田鼠--田鼠速度增加20%\n" +
                    "\n" +
                    "分数达到 4000分，3只田鼠--田鼠速度增加20%\n" +
                    "\n" +
                    "分数达到 8000分，4只田鼠--田鼠速度增加20%\n" +
                    "\n" +
                    "分数达到10000分，5只田鼠--田鼠速度增加20%\n");

        } else {
            append("\n关于:\nwww.studio.example\n");
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(gameScreen);
        }
    }
}
