/*
 * Defines a Framework subclass whose constructor and three overridden methods have empty bodies,
 * so creating, releasing and painting do nothing.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Midlet;

class S_PKRoom extends Framework
{
	public S_PKRoom(Midlet owner)
	{
	}

	@Override
	public void CreateResource()
	{
		
	}
	
	@Override
	public void ReleaseResource()
	{
		
	}
	
	@Override
	public void paint(Graphics g)
	{
		
	}
}
