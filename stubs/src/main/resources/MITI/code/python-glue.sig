# AWS Glue (awsglue) signatures for the code analyzer stand-in; the format is that of python-pyspark.sig.
# A transform's X.apply takes the parameters of X.__call__ without self; DynamicFrame.fromDF keeps cls, the DataFrame.
alias awsglue.transforms.ApplyMapping awsglue.transforms.apply_mapping.ApplyMapping
alias awsglue.transforms.ResolveChoice awsglue.transforms.resolve_choice.ResolveChoice
alias awsglue.transforms.SelectFields awsglue.transforms.field_transforms.SelectFields
alias awsglue.transforms.DropFields awsglue.transforms.field_transforms.DropFields
alias awsglue.transforms.RenameField awsglue.transforms.field_transforms.RenameField
alias awsglue.transforms.Join awsglue.transforms.field_transforms.Join
alias awsglue.transforms.Filter awsglue.transforms.dynamicframe_filter.Filter
alias awsglue.transforms.Map awsglue.transforms.dynamicframe_map.Map
alias awsglue.transforms.Relationalize awsglue.transforms.relationalize.Relationalize
alias awsglue.DynamicFrame awsglue.dynamicframe.DynamicFrame

class awsglue.context.GlueContext
awsglue.context.GlueContext.spark_session pyspark.sql.session.SparkSession
awsglue.context.GlueContext.create_dynamic_frame awsglue.dynamicframe.DynamicFrameReader
awsglue.context.GlueContext.write_dynamic_frame awsglue.dynamicframe.DynamicFrameWriter

awsglue.utils.getResolvedOptions(args, options)

class awsglue.dynamicframe.DynamicFrameReader
awsglue.dynamicframe.DynamicFrameReader.from_catalog(database=None, table_name=None, redshift_tmp_dir='', transformation_ctx='', push_down_predicate='', additional_options={}, catalog_id=None, **kwargs) awsglue.dynamicframe.DynamicFrame
awsglue.dynamicframe.DynamicFrameReader.from_options(connection_type, connection_options={}, format=None, format_options={}, transformation_ctx='', push_down_predicate='', **kwargs) awsglue.dynamicframe.DynamicFrame

class awsglue.dynamicframe.DynamicFrameWriter
awsglue.dynamicframe.DynamicFrameWriter.from_options(frame, connection_type, connection_options={}, format=None, format_options={}, transformation_ctx='') awsglue.dynamicframe.DynamicFrame
awsglue.dynamicframe.DynamicFrameWriter.from_catalog(frame, database=None, table_name=None, redshift_tmp_dir='', transformation_ctx='', additional_options={}, catalog_id=None, **kwargs) awsglue.dynamicframe.DynamicFrame
awsglue.dynamicframe.DynamicFrameWriter.from_jdbc_conf(frame, catalog_connection, connection_options={}, redshift_tmp_dir='', transformation_ctx='', catalog_id=None) awsglue.dynamicframe.DynamicFrame

class awsglue.dynamicframe.DynamicFrame
awsglue.dynamicframe.DynamicFrame.toDF(options=None) pyspark.sql.dataframe.DataFrame
awsglue.dynamicframe.DynamicFrame.fromDF(cls, dataframe, glue_ctx, name) awsglue.dynamicframe.DynamicFrame
awsglue.dynamicframe.DynamicFrame.*(*args, **kwargs) awsglue.dynamicframe.DynamicFrame

awsglue.transforms.apply_mapping.ApplyMapping.apply(frame, mappings, case_sensitive=False, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.resolve_choice.ResolveChoice.apply(frame, specs=None, choice='', database=None, table_name=None, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0, catalog_id=None) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.field_transforms.SelectFields.apply(frame, paths, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.field_transforms.DropFields.apply(frame, paths, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.field_transforms.RenameField.apply(frame, old_name, new_name, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.field_transforms.Join.apply(frame1, frame2, keys1, keys2, transformation_ctx='') awsglue.dynamicframe.DynamicFrame
awsglue.transforms.dynamicframe_filter.Filter.apply(frame, f, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.dynamicframe_map.Map.apply(frame, f, preservesPartitioning=False, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
awsglue.transforms.relationalize.Relationalize.apply(frame, staging_path=None, name='roottable', options=None, transformation_ctx='', info='', stageThreshold=0, totalThreshold=0) awsglue.dynamicframe.DynamicFrame
