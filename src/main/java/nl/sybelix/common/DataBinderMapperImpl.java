package nl.sybelix.common;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding mapper of the common module. The module has no binding layouts, so it binds
 * nothing; it names this module's BR ids and brings in the mapper of the binding adapters.
 */
public class DataBinderMapperImpl extends DataBinderMapper
{
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
	{
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
	{
		return null;
	}

	@Override
	public int getLayoutId(String tag)
	{
		return 0;
	}

	@Override
	public String convertBrIdToString(int localId)
	{
		return InnerBrLookup.sKeys.get(localId);
	}

	@Override
	public List<DataBinderMapper> collectDependencies()
	{
		ArrayList<DataBinderMapper> result = new ArrayList<>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	/**
	 * Built from the BR constants on first use.
	 */
	private static class InnerBrLookup
	{
		static final SparseArray<String> sKeys = new SparseArray<>();

		static
		{
			for(Field field : BR.class.getFields())
			{
				if(Modifier.isStatic(field.getModifiers()) && field.getType() == int.class)
				{
					try
					{
						sKeys.put(field.getInt(null), field.getName());
					}
					catch(IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
