package ${packageName};

/**
 * ${character}的模块基类，需要驱动的模块重写pulse或pulseSec
 */
public abstract class Module${character}Base {
	public void pulse(long now) {
	}

	public void pulseSec(long now) {
	}
}
