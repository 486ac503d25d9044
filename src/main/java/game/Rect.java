/*
 * Stores a rectangle's left, top, width and depth; set takes them as x, y, depth, width.
 */
package game;

public class Rect
{
    public int left;
    public int width;
    public int depth;
    public int top=0;
    
    public Rect()
    {
        width=depth=left=0;    
    }
    public void set(int x,int y,int h,int w)
    {
        left=x;
        top=y;
        depth=h;
        width = w;
    }
    
    
}
