package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Keeps the active particles and draws them through the renderer,
 * which projects their positions onto the screen.
 */
public class ParticleSystem {

	public Vector items;
	
	public ParticleSystem() {
		items=new Vector();
	}
	
	/** Reset particle system. */
	public synchronized void clear() {
		items.removeAllElements();
	}
	
	/** Draw all particles on screen. */
	public synchronized void render(Graphics g,DirectGraphics dg,
		Renderer r) {
		// Iterates from the end so the loop stays within bounds if the vector shrinks.
		for (int i=items.size()-1;i>=0;i--) {
			Mesh p=(Mesh) items.elementAt(i);
			if (!p.hit) {
				int offset=Math.abs(p.vertices[0].x);
				int depth=Math.abs(p.vertices[0].z);
				// A particle is drawn only if its sideways offset is under 90% of its depth, e.g.
				// depth 100 allows offsets below 90.
				int maxOffset=depth*9/10;
				// skip particles too far to the side to be seen
				if (offset>=FixedMath.fromInt(10)||offset>=maxOffset)
					continue;
				p.draw(g,dg,r);
			} else {
				Item screen=r.project(p.vertices[0]);
				// Each frame lowers green and blue by 12, so colour shifts from near white towards
				// red as the burst ages.
				g.setColor(ColorUtil.rgb(255,255-p.age*12,240-p.age*12));
				// Width grows by 14 and height by 7 per frame; age is never reset here, so removal
				// is left to remove().
				int awidth=10+p.age*14, aheight=3+p.age*7;
				g.fillArc(screen.x-awidth/2,screen.y-aheight,awidth,aheight,
					0,360);
				p.age++;
			}
		}
	}

	/** Add a particle to the system. */
	public synchronized void add(Mesh p) {
		items.addElement(p);
	}
	
	/** Reset a particle and remove it from the system. */
	public synchronized void remove(Mesh p) {
		p.onUpdate();
		items.removeElement(p);
	}

}
